/*
 * Button that, on click, asks the page's content panel to delete a report row identified by a
 * stored cell, and that saves its two cell positions as XML. readXML is called per child element
 * and, after the parent's turn, sets the fix cell or the old cell from that tag's row and col
 * attributes. writeXML appends only the cells that are set, so a cell left null stays null after a
 * round trip.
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
 * 删除行按钮
 */
public class DeleteRowButton extends Button {
	private ColumnRow fixCell = null;	// 固定列
	/**
	 * Only this cell feeds the click script; fixCell is stored, written and compared but not read
	 * when listeners are built.
	 */
	private ColumnRow oldCell = null;	// 旧列
	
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
	
    public Listener[] createListeners(Repository ctx) {
    	// oldCell must be set first, as its fields are read directly. Example: oldCell at column
    	// 0, row 3 gives a script ending in .deleteReportRow({row:3, column:0},
    	// this.options.location, this.options.reportIndex).
    	return (Listener[]) ArrayUtils.addAll(super.createListeners(ctx),  
			new Listener[] {
				new Listener("click", new JavaScriptImpl(WebContentUtils.getContentPanel(ctx) + ".deleteReportRow({row:" + oldCell.row + ", column:" + oldCell.column + "}, this.options.location, this.options.reportIndex)"))
			});
    }
    
    /**
     * 解析XML文件
     * @param reader	XMLableReader类对象
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        
        ColumnRow cr = null;
        
        int rowStr = 0;

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            
            if (tagName.equals("FixCell")) {
            	// A missing or non-numeric row or col attribute makes Integer.parseInt throw.
            	rowStr = Integer.parseInt(reader.getAttr("row"));
            	
            	cr = ColumnRow.valueOf(Integer.parseInt(reader.getAttr("col")), rowStr);
            	
            	this.setFixCell(cr);
            	
                cr = null;
            } else if (tagName.equals("OldCell")) {
            	rowStr = Integer.parseInt(reader.getAttr("row"));
            	
            	cr = ColumnRow.valueOf(Integer.parseInt(reader.getAttr("col")), rowStr);
            	
            	this.setOldCell(cr);
            	
            	cr = null;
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
    }
    
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof DeleteRowButton)) {
            return false;
        }

        DeleteRowButton drb = (DeleteRowButton) obj;
        
        // Equal only when the parent's state and both cells match.
        return super.equals(obj) 
        	   && ComparatorUtils.equals(this.getFixCell(), drb.getFixCell())
        	   && ComparatorUtils.equals(this.getOldCell(), drb.getOldCell());
    }
}
