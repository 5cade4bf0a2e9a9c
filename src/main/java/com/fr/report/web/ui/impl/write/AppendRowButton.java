/*
 * Button that, on click, asks the page's content panel to append report rows relative to a stored
 * cell, and that saves its settings as XML. It keeps two cell positions and a row count: the click
 * script uses the old cell and the count, while readXML and writeXML carry both cells and the
 * count. readXML is called once per child element and handles one tag per call after the parent
 * has seen it. writeXML writes the parent's content first, then only the values that differ from
 * their defaults.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * 追加行按钮
 */
public class AppendRowButton extends Button {
	private ColumnRow fixCell = null;	// 固定列
	private ColumnRow oldCell = null;	// 旧列
	
	/**
	 * Number of rows to append, 1 by default; writeXML leaves out the count tag at 1, and readXML
	 * keeps the default when the tag is absent, so a round trip restores it.
	 */
	private int count = 1;	// 追加行数
	
	/**
	 * 获得固定列
	 * @return	获得固定列
	 */
	public ColumnRow getFixCell() {
		return this.fixCell;
	}
	
	/**
	 * 设置固定列
	 * @param	cr	固定列
	 */
	public void setFixCell(ColumnRow cr) {
		this.fixCell = cr;
	}
	
	/**
	 * 获得指定列
	 * @return	指定列
	 */
	public ColumnRow getOldCell() {
		return this.oldCell;
	}
	
	/**
	 * 设置指定列
	 * @param	cr	指定列
	 */
	public void setOldCell(ColumnRow cr) {
		this.oldCell = cr;
	}
	
	/**
	 * 获得追加行数
	 * @return	获得追加行数
	 */
	public int getCount() {
		return this.count;
	}
	
	/**
	 * 设置追加行数
	 * @param	count	追加行数
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
    public Listener[] createListeners(Repository ctx) {
    	// oldCell must be set before this runs, since its fields are read directly. Example:
    	// oldCell at column 2, row 5 with count 3 gives a click script ending in
    	// .appendReportRow({row:5, column:2}, this.options.location, this.options.reportIndex,3).
    	return (Listener[]) ArrayUtils.addAll(super.createListeners(ctx),  
			new Listener[] {
				new Listener("click", new JavaScriptImpl(WebContentUtils.getContentPanel(ctx) + ".appendReportRow({row:" + oldCell.row + ", column:" + oldCell.column + "}, this.options.location, this.options.reportIndex," + count + ")"))
			});
    }
    
    /**
     * 解析XML文件
     * @param reader	XMLableReader类对象
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        
        String tmpStr = null;
        ColumnRow cr = null;
        
        int rowStr = 0;

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            
            if (tagName.equals("FixCell")) {
            	// Both attributes must be present and numeric, otherwise Integer.parseInt throws;
            	// ColumnRow.valueOf takes the column first and the row second.
            	rowStr = Integer.parseInt(reader.getAttr("row"));
            	
            	cr = ColumnRow.valueOf(Integer.parseInt(reader.getAttr("col")), rowStr);
            	
            	this.setFixCell(cr);
            	
                cr = null;
            } else if (tagName.equals("OldCell")) {
            	rowStr = Integer.parseInt(reader.getAttr("row"));
            	
            	cr = ColumnRow.valueOf(Integer.parseInt(reader.getAttr("col")), rowStr);
            	
            	this.setOldCell(cr);
            	
            	cr = null;
            } else if (tagName.equals("count")) {
            	tmpStr = reader.getElementValue();
            	
            	// A null element value keeps the current count.
            	if (tmpStr != null) {
                	this.setCount(Integer.parseInt(tmpStr));
            	}
            	
            	tmpStr = null;
            }
        }
    }

    /**
     * 生成XML文件
     * @param writer	PrintWriter类对象
     */
    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        
        if (this.fixCell != null) {
            writer.print("<FixCell row=\"" + this.fixCell.row + "\" col=\"" + this.fixCell.column + "\"/>");        	
        }
        
        if (this.oldCell != null) {
            writer.print("<OldCell row=\"" + this.oldCell.row + "\" col=\"" + this.oldCell.column + "\"/>");        	
        }
        
        if (this.count != 1) {
        	writer.print("<count>" + this.count + "</count>");
        }
    }
    
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof AppendRowButton)) {
            return false;
        }

        AppendRowButton arb = (AppendRowButton) obj;
        
        // Both cells and the count must match, along with everything the parent compares.
        return super.equals(obj) 
        	   && ComparatorUtils.equals(this.getFixCell(), arb.getFixCell())
        	   && ComparatorUtils.equals(this.getOldCell(), arb.getOldCell())
        	   && this.getCount() == arb.getCount();
    }
}
