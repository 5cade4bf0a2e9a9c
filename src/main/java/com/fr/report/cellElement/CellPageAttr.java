/*
 * Packs five switches for a cell into one byte: page breaks before and after its row and column,
 * and repeat. It maps them to and from the attributes of a CellPageAttr XML element. The four
 * page-break bits are stored inverted, so a set bit means no break, while the repeat bit is stored
 * directly. readXML overrides only the attributes present, and writeXML writes only settings that
 * differ from the initial byte.
 */
package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

public class CellPageAttr implements XMLable {
	private static final long serialVersionUID = 1L;//序列化ID
	
	public static CellPageAttr DEFAULT_CELLPAGEATTR = new CellPageAttr(); 
	/*
	 * value 是一个byte, 其各位有特定意义
	 * 各位依次是 X X X Repeat PageBeforeRow PageBeforeColumn PageAfterRow PageAfterColumn
	 */
    private final static int NOT_PAGE_AFTER_COL = 0x01;
    /**
     * Bits 0 to 3 mean "no break" when set, so the is-methods test for zero; bit 4 means repeat
     * when set.
     */
    private final static int NOT_PAGE_AFTER_ROW = 0x02;
    private final static int NOT_PAGE_BEFORE_COL = 0x04;
    private final static int NOT_PAGE_BEFORE_ROW = 0x08;
    private final static int REPEAT	= 0x10;
    /**
     * 0x1F sets bits 0 to 4, so a new instance has no page breaks and repeat on; for example,
     * setPageAfterRow(true) clears 0x02 and leaves 0x1D.
     */
    private byte value = 0x1F; 
    
    public boolean isPageAfterColumn() {
		return (value & NOT_PAGE_AFTER_COL) == 0;
	}

	public void setPageAfterColumn(boolean pageAfterColumn) {
		// Turning a break on clears its inverted bit, and turning it off sets that bit.
		if(pageAfterColumn)
			this.value &= ~NOT_PAGE_AFTER_COL;
		else
			this.value |= NOT_PAGE_AFTER_COL;
	}

	public boolean isPageAfterRow() {
		return (value & NOT_PAGE_AFTER_ROW) == 0;
	}

	public void setPageAfterRow(boolean pageAfterRow) {
		if(pageAfterRow)
			this.value &= ~NOT_PAGE_AFTER_ROW;
		else
			this.value |= NOT_PAGE_AFTER_ROW;
	}

	public boolean isPageBeforeColumn() {
		return (value & NOT_PAGE_BEFORE_COL) == 0;
	}

	public void setPageBeforeColumn(boolean pageBeforeColumn) {
		if(pageBeforeColumn)
			this.value &= ~NOT_PAGE_BEFORE_COL;
		else
			this.value |= NOT_PAGE_BEFORE_COL;
	}

	public boolean isPageBeforeRow() {
		return (value & NOT_PAGE_BEFORE_ROW) == 0;
	}

	public void setPageBeforeRow(boolean pageBeforeRow) {
		if(pageBeforeRow)
			this.value &= ~NOT_PAGE_BEFORE_ROW;
		else
			this.value |= NOT_PAGE_BEFORE_ROW;
	}

	public boolean isRepeat() {
		return (value & REPEAT) != 0;
	}

	public void setRepeat(boolean repeat) {
		// Repeat is stored directly, so the set and clear branches are the reverse of the
		// page-break setters.
		if(repeat)
			this.value |= REPEAT;
		else
			this.value &= ~REPEAT;
	}
	
    /**
     * 从 XMLableReader 中读入数据
     * @param reader 读取
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String pageafterColumn = null;
            if ((pageafterColumn = reader.getAttr("pageAfterColumn")) != null) {
                // Boolean.valueOf treats anything other than a case-insensitive "true" as false.
                this.setPageAfterColumn(Boolean.valueOf(pageafterColumn));
            }
            String pageafterRow = null;
            if ((pageafterRow = reader.getAttr("pageAfterRow")) != null) {
                this.setPageAfterRow(Boolean.valueOf(pageafterRow));
            }
            String pageBeforeColumn = null;
            if ((pageBeforeColumn = reader.getAttr("pageBeforeColumn")) != null) {
                this.setPageBeforeColumn(Boolean.valueOf(pageBeforeColumn));
            }
            String pageBeforeRow = null;
            if ((pageBeforeRow = reader.getAttr("pageBeforeRow")) != null) {
                this.setPageBeforeRow(Boolean.valueOf(pageBeforeRow));
            }
            String repeat = null;
            if ((repeat = reader.getAttr("repeat")) != null) {
                this.setRepeat(Boolean.valueOf(repeat));
            }
        }
    }
      
    /**
     * 输出XML
     * @param writer 输出
     */
    public void writeXML(PrintWriter writer){
        // Only non-default settings become attributes: breaks are written when on, and repeat only
        // when off.
        StringBuffer objectSB = new StringBuffer();
        if (this.isPageAfterColumn()) {
            objectSB.append(" pageAfterColumn=\"").append(true).append("\"");
        }
        if (this.isPageAfterRow()) {
            objectSB.append(" pageAfterRow=\"").append(true).append("\"");
        }
        if (this.isPageBeforeColumn()) {
            objectSB.append(" pageBeforeColumn=\"").append(true).append("\"");
        }
        if (this.isPageBeforeRow()) {
            objectSB.append(" pageBeforeRow=\"").append(true).append("\"");
        }
        if (!this.isRepeat()) {
            objectSB.append(" repeat=\"").append(false).append("\"");
        }
        
        // While value is still 0x1F the buffer stays empty and no element is written, so a reader
        // keeps the defaults.
        if (objectSB.length() > 0) {
            writer.print("<CellPageAttr" + objectSB.toString() + " />");
        }
    }
	
	/**
     * 复制
     * @return 复制的对象
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException{
     return super.clone();
    }
	
}
