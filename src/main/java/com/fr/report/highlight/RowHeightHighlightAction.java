/*
 * A highlight action that sets the height of every report row a cell covers to a stored value. The
 * height is read from and written to the i attribute of a RowHeight tag. A height of 0 means the
 * value is unset.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

/**
 * (单元格)行高亮事件
 * 用于设置单元格的行高
 *
 */
public class RowHeightHighlightAction extends AbstractHighlightAction {

	//默认 去掉行高再做高亮设置，行高为0的时候 不写出
    private int rowHeight;

    public RowHeightHighlightAction() {
    	super();
    }

    public RowHeightHighlightAction(int tag){
    	super();
        rowHeight = tag;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    /**
	 * 执行高亮事件
	 * @param ce 单元格
	 * @param cal 计算器
	 */
    public void action(CellElement ce, Calculator cal){
        // The cell, the calculator and its current report are all needed. If any is missing, no
        // row height is changed.
        if (ce == null || cal == null || cal.getCurrentReport() == null) {
            return;
        }

        Report r = cal.getCurrentReport();
        int startRow = ce.getRow();
        // The end row is exclusive. For example, a cell at row 3 with a row span of 2 gives range
        // 5, so rows 3 and 4 are set.
        int range = startRow + ce.getRowSpan();
        for (int i = startRow; i < range; i++) {
            r.setRowHeight(i, rowHeight);
        }
    }

    /**
	 * 读取XML文档
	 * @param reader xml读取器
	 */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("RowHeight".equals(reader.getTagName())) {
                String iStr = null;
                if ((iStr = reader.getAttr("i")) != null) {
                    this.setRowHeight(Integer.parseInt(iStr));
                }
            }
        }
    }

    /**
	 * 写出XML文件
	 *
	 * @param writer xml输出器
	 *
	 */
    public void writeXML(PrintWriter writer) {
        //行高为0的时候不写出
        if (rowHeight > 0) {
            // Negative heights fail this test as well, so any non-positive value reads back as the
            // default 0.
            writer.print("<RowHeight" + " i=\"" + rowHeight + "\" />");
        }
    }
}
