/*
 * Configures fill-in mode on the web. On top of the superclass it adds eight event names for
 * writing, appending rows and deleting rows, plus an optional frozen cell position. The position
 * is read from a FrozenColumnRow child tag and written back under the same tag and columnrow
 * attribute. Both directions pass it through ColumnRow.validate, so a value that validate rejects
 * is neither stored from XML nor written out.
 */
package com.fr.report.web;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

/**
 * 填报模版，能进行填报特有的设置，如事件，冰结位置。
 *
 */
public class WebWrite extends WebContent {
	// 填报前。
	public static final String EVENT_BEFORE_WRITE = "beforewrite";
	
	// 填报后。
	public static final String EVENT_AFTER_WRITE = "afterwrite";
	
	// 填报成功。
	public static final String EVENT_WRITE_SUCCESS = "writesuccess";
	
	// 填报失败。
	public static final String EVENT_WRITE_FAILURE = "writefailure";
	
	// 插入行前。
	public static final String EVENT_BEFORE_APPEND = "beforeappend";
	
	// 插入行后。
	public static final String EVENT_AFTER_APPEND = "afterappend";
	
	// 删除行前。
	public static final String EVENT_BEFORE_DELETE = "beforedelete";
	
	// 删除行后。
	public static final String EVENT_AFTER_DELETE = "afterdelete";

	// 冻结位置的 column,row。
	protected ColumnRow frozenColumnRow;	
	
    public WebWrite() {
    	
    }
    
	/**
	 * 返回控件xtype类型
	 * 
	 * @see Editor
	 * @return 返回类型
	 */
    @Override
    public String getXType() {
        return "write";
    }

    /**
     * 返回控件所支持的Event
     * 
     * @return 控件所支持的Event
     */
    @Override
    public String[] supportedEvents() {
        // The superclass's events come first, followed by these eight in this order.
        return (String[])ArrayUtils.addAll(super.supportedEvents(), new String[]{
        	EVENT_BEFORE_WRITE,
        	EVENT_AFTER_WRITE,
        	EVENT_WRITE_SUCCESS,
        	EVENT_WRITE_FAILURE,
        	EVENT_BEFORE_APPEND,
        	EVENT_AFTER_APPEND,
        	EVENT_BEFORE_DELETE,
        	EVENT_AFTER_DELETE
        });
    }

    /**
     * 获取表格冻结位置的 column, row.
     * 
     * @return 表格的冻结位置，为null表示不冻结
     */
    public ColumnRow getFrozenColumnRow() {
    	return this.frozenColumnRow;
    }
    
    /**
     * 设置表格冻结位置的 column, row,
     * 
     * @param columnRow
     */
    public void setFrozenColumnRow(ColumnRow columnRow) {
    	this.frozenColumnRow = columnRow;
    }

    public void readXML(XMLableReader reader) {
    	 super.readXML(reader);
    	 // Only the FrozenColumnRow child is handled here; every node has already been offered to
    	 // super.readXML above.
    	 if(reader.isChildNode() && reader.getTagName().equals("FrozenColumnRow")) {
    		 String val = reader.getAttr("columnrow");
    		 if(val != null) {
    			 ColumnRow cr = ColumnRow.valueOf(val);
            	 // A position that fails validation leaves the previous value in place, which is
            	 // null on a new object.
            	 if(ColumnRow.validate(cr)) {
            		 this.frozenColumnRow = cr;
            	 } 
    		 }
    	 }
    }

    public void writeXML(PrintWriter writer) {
    	super.writeXML(writer);    	

        if(ColumnRow.validate(this.frozenColumnRow)){
        	// The attribute is the string form of the ColumnRow, the same text that readXML parses
        	// with ColumnRow.valueOf.
        	writer.println("<FrozenColumnRow columnrow=\"" + this.frozenColumnRow + "\" />");
        }
    }
}
