/*
 * Holds Excel export options and reads and writes them as XML. The options are whether hidden rows
 * and hidden columns are exported, plus an optional password. writeXML emits one ExcelExportAttr
 * element whose attributes appear only when they differ from the defaults. readXML accepts that
 * attribute form and also the older child elements ExportHidedRow and ExportHidedColumn.
 */
package com.fr.report.io;

import com.fr.base.StringUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * 导出Excel界面传入的参数
 */
public class ExcelExportAttr implements XMLReadable, Cloneable, Serializable{
    /**
     * Both flags default to true, meaning hidden rows and columns are included, so only false
     * values ever reach the XML.
     */
    private boolean isExportHidedRow = true;
    private boolean isExportHidedColumn = true;
    private String password = null;  //导出EXCEL时的密码
    
    public boolean isExportHidedRow() {
        return isExportHidedRow;
    }

    public void setExportHidedRow(boolean isExportHidedRow) {
        this.isExportHidedRow = isExportHidedRow;
    }
    
    public boolean isExportHidedColumn() {
        return isExportHidedColumn;
    }

    public void setExportHidedColumn(boolean isExportHidedColumn) {
        this.isExportHidedColumn = isExportHidedColumn;
    }
    
    public String getPassword() {
        return password;
    }

    public void setPassword(String pwd) {
        this.password = pwd;
    }

    public void writeXML(PrintWriter writer) {
        // For example, hidden rows excluded and no password produces <ExcelExportAttr
        // hideRow="false" /> followed by a line break.
        writer.print("<ExcelExportAttr");
        
        if(!isExportHidedRow()) {
            writer.print(" hideRow=\"" + isExportHidedRow + "\"");
        }
        if(!isExportHidedColumn()) {
            writer.print(" hideColumn=\"" + isExportHidedColumn + "\"");
        }
        //这里对null和""不区分
        if(StringUtils.isNotBlank(getPassword())){
            // The password is encoded by passwordString here and decoded by unPasswordString in
            // readXML, so the two must stay paired.
            writer.print(" pwd=\"" + ReportXMLUtils.passwordString(password) + "\"");
        }
                        
        writer.println(" />");
    }

    @Override
    public void readXML(XMLableReader reader) {
        String text = null; 
        
        //属性形式
        if(reader.isAttr()){
            // Boolean.valueOf returns true only for the text "true" in any letter case. Any other
            // text gives false.
            if((text = reader.getAttr("hideRow"))!=null)
                setExportHidedRow(Boolean.valueOf(text));
            if((text = reader.getAttr("hideColumn"))!=null)
                setExportHidedColumn(Boolean.valueOf(text));
            if((text = reader.getAttr("pwd"))!=null)
                setPassword(ReportXMLUtils.unPasswordString(text));
        }
        
        //子节点形式
        if(reader.isChildNode()){
            // The child-element form carries only the two flags. A password can only arrive
            // through the pwd attribute.
            String tag = reader.getTagName();
            if ("ExportHidedRow".equals(tag)) {
                if ((text = reader.getElementValue()) != null) {
                    setExportHidedRow(Boolean.valueOf(text).booleanValue());
                }
            } else if ("ExportHidedColumn".equals(tag)) {
                if ((text = reader.getElementValue()) != null) {
                    setExportHidedColumn(Boolean.valueOf(text).booleanValue());
                }
            }
        }
    }

    /**
     * 实现Cloneable
     * @return 返回clone对象
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException{

        // super.clone already copies both flags and the password reference, and the setters below
        // assign the two flags again.
        ExcelExportAttr cloned = (ExcelExportAttr)super.clone();

        cloned.setExportHidedColumn(isExportHidedColumn());
        cloned.setExportHidedRow((isExportHidedRow()));

        return cloned;
    }

}
