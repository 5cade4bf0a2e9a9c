/*
 * Identifies a table column by name, by zero-based index, or by both, with -1 meaning no index. It
 * reads and writes itself as a single SelectionColumn XML element, compares on both fields and
 * displays itself with a one-based index.
 */
package com.fr.data.core.define;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.io.Serializable;

public class SelectionColumn implements XMLReadable, Cloneable, Serializable {

    private String name = null;
    /**
     * -1 means unset; only values above -1 are written to XML.
     */
    private int columnIndex = -1;

    public SelectionColumn() {
    }

    public SelectionColumn(String name){
        setName(name);
    }

    public SelectionColumn(int columnIndex){
        setColumnIndex(columnIndex);
    }

    public SelectionColumn(String name, int columnIndex){
        setName(name);
        setColumnIndex(columnIndex);
    }

    public SelectionColumn(String name, String label, Class dataType) {
        this.setName(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public void writeXML(PrintWriter writer) {
        StringBuffer buff = new StringBuffer();
        if (name != null) {
            buff.append(" name=\"" + BaseXMLUtils.xmlAttrEncode(name) + "\"");
        }
        if (columnIndex > -1){
            buff.append(" columnIndex=\"" + columnIndex + "\"");
        }
        writer.println("<SelectionColumn" + buff.toString() + " />");
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String attrName;
            //Name
            if ((attrName = reader.getAttr("name")) != null) {
                setName(attrName);
            }
            //ColumnIndex
            String attrColumnIndex;
            // A non-numeric columnIndex throws NumberFormatException.
            if ((attrColumnIndex = reader.getAttr("columnIndex")) != null) {
                setColumnIndex(Integer.parseInt(attrColumnIndex));
            }
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof SelectionColumn))
            return false;
        SelectionColumn sc = (SelectionColumn) obj;
        // Both the name and the index must match; names are compared through
        // ComparatorUtils.equals.
        return ComparatorUtils.equals(sc.getName(), this.getName()) && sc.getColumnIndex() == this.getColumnIndex();
    }

    /**
     * Uses only the index, since equal columns always share it.
     */
    public int hashCode() {
        return columnIndex;
    }

    public String toString() {
        // Example: index 2 with name Sales gives "#3 --- Sales", and index 2 alone gives "#3";
        // with no index only the name is returned, which may be null.
        if (this.getColumnIndex() > -1) {
            if (this.getName() == null)
                return "#" + (this.getColumnIndex() + 1);
            return "#" + (this.getColumnIndex() + 1) + " --- " + this.getName();
        }
        return this.getName();
    }

    public Object clone() throws CloneNotSupportedException {
        // A field-by-field copy is enough because the fields are a String and an int.
        return super.clone();
    }

}
