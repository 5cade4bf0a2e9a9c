/*
 * A highlight action that sets page-break flags on a cell's page attributes from one stored code.
 * Code 0 clears all four breaks, and codes 1 to 4 each switch on one break. The code is read from
 * and written to the i attribute of a P tag.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

/**
 * 高亮分页功能
 *
 */
public class PageHighlightAction extends AbstractHighlightAction {

    //无分页
    public static final int NO_PAGE = 0;
    //行后
    public static final int AFTER_ROW = 1;
    //行前
    public static final int BEFORE_ROW = 2;
    //列后
    public static final int AFTER_COL = 3;
    //列前
    public static final int BEFORE_COL = 4;

    //分页情况
    private int page = NO_PAGE;

    public PageHighlightAction() {
    	super();
    }

    public PageHighlightAction(int p){
    	super();
        page = p;
    }


    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 执行高亮
     * @param ce 单元格
     * @param cal 计算器
     */
    public void action(CellElement ce, Calculator cal) {
        // The cell must be non-null here. A cell without page attributes first gets a new
        // CellPageAttr attached, so the flags have somewhere to be stored.
        CellPageAttr cpgatr = ce.getCellPageAttr();
        if (cpgatr == null) {
            cpgatr = new CellPageAttr();
            ce.setCellPageAttr(cpgatr);
        }
        
        // Codes 1 to 4 set only their own flag and leave any other break that is already on. A
        // code outside 0 to 4 matches no case, so the flags are untouched, though a newly created
        // CellPageAttr stays attached.
        switch (page) {
	        case NO_PAGE:
	            cpgatr.setPageAfterRow(false);
	            cpgatr.setPageBeforeRow(false);
	            cpgatr.setPageAfterColumn(false);
	            cpgatr.setPageBeforeColumn(false);
	            break;
	        case AFTER_ROW:
	        	cpgatr.setPageAfterRow(true);
	            break;
	        case BEFORE_ROW:
	        	cpgatr.setPageBeforeRow(true);
	            break;
	        case AFTER_COL:
	        	cpgatr.setPageAfterColumn(true);
	        	break;
	        case BEFORE_COL:
	        	cpgatr.setPageBeforeColumn(true);
	        	break;
	        
	    }
    }


    /**
     *  读取XML
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("P".equals(reader.getTagName())) {
                String iStr = null;
                //行后分页i="1"行前i="2"列后分页i="3"列前分页i="4"
                if ((iStr = reader.getAttr("i")) != null) {
                    this.setPage(Integer.parseInt(iStr));
                }
            }
        }
    }

    /**
     * 写出XML
     * 写出<P i="">
     * @param writer xml输出器
     */
    public void writeXML(PrintWriter writer) {
        // Codes outside 0 to 4 are not written, so after a round trip such an action reads back as
        // NO_PAGE.
        if (page >= 0 && page <= 4) {
            writer.print("<P" + " i=\"" + page + "\" />");
        }
    }

}
