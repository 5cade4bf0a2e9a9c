/*
 * Holds the repeated header and footer ranges for paging: four from/to pairs for header rows,
 * footer rows, header columns and footer columns, kept in one FT array indexed by the four
 * constants. A bound of -1 means unset, and the constructor starts all eight values there.
 * writeXML emits HR, FR, HC and FC tags carrying only the non-negative F (from) and T (to)
 * attributes, readXML reads the same tags back, and clone copies each range so a copy can be
 * edited separately.
 */
package com.fr.report;

import com.fr.base.core.FT;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * 报表分页信息
 */
public class ReportPageAttr implements XMLReadable, Serializable, Cloneable{

	/**
	 * Fixed so serialized instances stay readable after the class changes, as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -4674402126987186258L;
	
	/**
	 * Slot indexes into repeatFTS; each getter and setter pair below touches only its own slot's
	 * from or to.
	 */
	private static final int HEAD_ROW = 0;
    private static final int FOOT_ROW = 1;
    private static final int HEAD_COL = 2;
    private static final int FOOT_COL = 3;
    
    /**
     * Exactly four entries, none null after construction; getters and setters dereference their
     * slot without a check, so the array must keep four non-null FT objects.
     */
    private FT[] repeatFTS = new FT[4];

    public ReportPageAttr() {
        // Every bound starts at -1, so a fresh object has every range unset and writeXML writes
        // nothing for it.
        repeatFTS[HEAD_ROW] = new FT(-1, -1);
        repeatFTS[FOOT_ROW] = new FT(-1, -1);
        repeatFTS[HEAD_COL] = new FT(-1, -1);
        repeatFTS[FOOT_COL] = new FT(-1, -1);
    }

    
    /**
     * 重复表头行开始
     * @return 重复表头行开始
     */
    public int getRepeatHeaderRowFrom() {
        return repeatFTS[HEAD_ROW].from;
    }

    /**
     * 设置重复表头开始行
     * @param headerRowFrom 重复表头开始行
     */
    public void setRepeatHeaderRowFrom(int headerRowFrom) {
        // Setters store the value as given, with no check that from is at most to or non-negative;
        // a negative bound is left out when writing.
        this.repeatFTS[HEAD_ROW].from = headerRowFrom;
    }

    /**
     * 重复表头行结束
     * @return 重复表头行结束
     */
    public int getRepeatHeaderRowTo() {
        return repeatFTS[HEAD_ROW].to;
    }

    /**
     * 设置重复表头结束行
     * @param headerRowTo 重复表头结束行
     */
    public void setRepeatHeaderRowTo(int headerRowTo) {
        this.repeatFTS[HEAD_ROW].to = headerRowTo;
    }

    /**
     * 重复表尾行开始
     * @return 重复表尾行开始
     */
    public int getRepeatFooterRowFrom() {
        return repeatFTS[FOOT_ROW].from;
    }

    /**
     * 设置重复表尾开始行
     * @param footerRowFrom 重复表尾开始行
     */
    public void setRepeatFooterRowFrom(int footerRowFrom) {
        this.repeatFTS[FOOT_ROW].from = footerRowFrom;
    }

    /**
     * 重复表尾行结束
     * @return 重复表尾结束行
     */
    public int getRepeatFooterRowTo() {
        return repeatFTS[FOOT_ROW].to;
    }

    /**
     * 设置重复表尾结束行
     * @param footerRowTo 重复表尾结束行
     */
    public void setRepeatFooterRowTo(int footerRowTo) {
        this.repeatFTS[FOOT_ROW].to = footerRowTo;
    }

    /**
     * 重复表头列开始
     * @return 重复表头列开始
     */
    public int getRepeatHeaderColumnFrom() {
        return repeatFTS[HEAD_COL].from;
    }

    /**
     * 设置重复表头开始列
     * @param headerColumnFrom 重复表头开始列
     */
    public void setRepeatHeaderColumnFrom(int headerColumnFrom) {
        this.repeatFTS[HEAD_COL].from = headerColumnFrom;
    }

    /**
     * 重复表头列结束
     * @return 重复表头列结束
     */
    public int getRepeatHeaderColumnTo() {
        return repeatFTS[HEAD_COL].to;
    }

    /**
     * 设置重复表头结束列
     * @param headerColumnTo 重复表头结束列
     */
    public void setRepeatHeaderColumnTo(int headerColumnTo) {
        this.repeatFTS[HEAD_COL].to = headerColumnTo;
    }

    /**
     * 重复表尾列开始
     * @return 重复表尾列开始
     */
    public int getRepeatFooterColumnFrom() {
        return repeatFTS[FOOT_COL].from;
    }

    /**
     * 设置重复表尾开始列
     * @param footerColumnFrom 重复表尾开始列
     */
    public void setRepeatFooterColumnFrom(int footerColumnFrom) {
        this.repeatFTS[FOOT_COL].from = footerColumnFrom;
    }

    /**
     * 重复表尾列结束
     * @return 重复表尾列结束
     */
    public int getRepeatFooterColumnTo() {
        return repeatFTS[FOOT_COL].to;
    }

    /**
     * 设置重复表尾结束列
     * @param footerColumnTo 重复表尾结束列
     */
    public void setRepeatFooterColumnTo(int footerColumnTo) {
        this.repeatFTS[FOOT_COL].to = footerColumnTo;
    }

    /**
     *读取Xml
     *@param reader xml读取流
     */
    public void readXML(XMLableReader reader){
        // Called once per child tag; only attributes that are present are applied, so a missing F
        // or T keeps the current bound, -1 on a new object. Non-integer text throws
        // NumberFormatException from Integer.parseInt.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String tmp = null;
            if ("HR".equals(tagName)) {
                if((tmp = reader.getAttr("F")) != null){
                    setRepeatHeaderRowFrom(Integer.parseInt(tmp));
                }
                if((tmp = reader.getAttr("T")) != null){
                    setRepeatHeaderRowTo(Integer.parseInt(tmp));
                }
            }else if("FR".equals(tagName)){
                if((tmp = reader.getAttr("F")) != null){
                    setRepeatFooterRowFrom(Integer.parseInt(tmp));
                }
                if((tmp = reader.getAttr("T")) != null){
                    setRepeatFooterRowTo(Integer.parseInt(tmp));
                }
            }else if("HC".equals(tagName)){
                if((tmp = reader.getAttr("F")) != null){
                    setRepeatHeaderColumnFrom(Integer.parseInt(tmp));
                }
                if((tmp = reader.getAttr("T")) != null){
                    setRepeatHeaderColumnTo(Integer.parseInt(tmp));
                }
            }else if("FC".equals(tagName)){
                if((tmp = reader.getAttr("F")) != null){
                    setRepeatFooterColumnFrom(Integer.parseInt(tmp));
                }
                if((tmp = reader.getAttr("T")) != null){
                    setRepeatFooterColumnTo(Integer.parseInt(tmp));
                }
            }
        }
    }

    /**
     *写Xml文件
     *@param writer 写Writer
     */
    public void writeXML(PrintWriter writer){
        // One buffer is reused for all four tags and emptied with setLength(0) before each, so
        // attributes from one tag never carry into the next.
        StringBuffer rowStr = new StringBuffer();
        // Negative bounds are left out. Example: header rows 0 to 1 give <HR F="0" T="1" />, from
        // 3 with to -1 gives <HR F="3" />, and both -1 write no HR tag, which readXML leaves at
        // its -1 defaults.
        if (repeatFTS[HEAD_ROW].from >= 0) {
            rowStr.append(" F=\"").append(repeatFTS[HEAD_ROW].from).append("\"");
        }
        if (repeatFTS[HEAD_ROW].to >= 0) {
            rowStr.append(" T=\"").append(repeatFTS[HEAD_ROW].to).append("\"");
        }
        if (rowStr.length() > 0) {
            // Tags are written with write, not println, so several set ranges end up side by side
            // on one line.
            writer.write("<HR" + rowStr + " />");
        }
        rowStr.setLength(0);
        if (repeatFTS[FOOT_ROW].from >= 0) {
            rowStr.append(" F=\"").append(repeatFTS[FOOT_ROW].from).append("\"");
        }
        if (repeatFTS[FOOT_ROW].to >= 0) {
            rowStr.append(" T=\"").append(repeatFTS[FOOT_ROW].to).append("\"");
        }
        if (rowStr.length() > 0) {
            writer.write("<FR" + rowStr + " />");
        }
        rowStr.setLength(0);
        if (repeatFTS[HEAD_COL].from >= 0) {
            rowStr.append(" F=\"").append(repeatFTS[HEAD_COL].from).
                    append("\"");
        }
        if (repeatFTS[HEAD_COL].to >= 0) {
            rowStr.append(" T=\"").append(repeatFTS[HEAD_COL].to).append(
                    "\"");
        }
        if (rowStr.length() > 0) {
            writer.write("<HC" + rowStr + " />");
        }
        rowStr.setLength(0);
        if (repeatFTS[FOOT_COL].from >= 0) {
            rowStr.append(" F=\"").append(repeatFTS[FOOT_COL].from).
                    append("\"");
        }
        if (repeatFTS[FOOT_COL].to >= 0) {
            rowStr.append(" T=\"").append(repeatFTS[FOOT_COL].to).append(
                    "\"");
        }
        if (rowStr.length() > 0) {
            writer.write("<FC" + rowStr + " />");
        }
    }

    /**
     * 克隆
     * @return 克隆对象
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies only the array reference, so a new array and cloned FT objects are
        // needed; otherwise setting a bound on the copy would change the original too.
        ReportPageAttr newattr = (ReportPageAttr)super.clone();
        newattr.repeatFTS = new FT[4];
        newattr.repeatFTS[HEAD_ROW] = (FT)this.repeatFTS[HEAD_ROW].clone();
        newattr.repeatFTS[FOOT_ROW] = (FT)this.repeatFTS[FOOT_ROW].clone();
        newattr.repeatFTS[HEAD_COL] = (FT)this.repeatFTS[HEAD_COL].clone();
        newattr.repeatFTS[FOOT_COL] = (FT)this.repeatFTS[FOOT_COL].clone();
        return newattr;
    }

	
}
