/*
 * Stores a column name, an optional display name and a DataFunction, and reads and writes them as
 * attributes of one XML element. The function is written as its class name, and
 * DataXMLUtils.readXMLDataFunction turns that name back into a function on read. setFunction keeps
 * the function non-null, so writeXML and clone can use it without a check.
 */
package com.fr.data.core.define;

import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.NoneFunction;

import java.io.PrintWriter;

/**
 * A column whose values, summed up by a function, make one series of a chart.
 */
public class ChartSummaryColumn implements XMLable {
    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "ChartSummaryColumn";

    private String name;
    private String customName;
    /**
     * Never null: it starts as NoneFunction and setFunction replaces null with a new NoneFunction.
     */
    private DataFunction function = new NoneFunction();

    public ChartSummaryColumn() {
    }

    public String getName() {
        return this.name;
    }

    /**
     * The series name shown instead of the column name; null when there is none.
     */
    public String getCustomName() {
        return this.customName;
    }

    public DataFunction getFunction() {
        return this.function;
    }

    public void setFunction(DataFunction function) {
        // Replacing null here lets writeXML call getClass and clone call clone without a null
        // check.
        this.function = function == null ? new NoneFunction() : function;
    }

    public void readXML(XMLableReader reader) {
        // Only attributes are read; an absent attribute leaves the current value unchanged.
        if (reader.isAttr()) {
            String value;
            if ((value = reader.getAttr("name")) != null) {
                this.name = value;
            }
            if ((value = reader.getAttr("customName")) != null) {
                this.customName = value;
            }
            if ((value = reader.getAttr("function")) != null) {
                this.setFunction(DataXMLUtils.readXMLDataFunction(value));
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.print("<" + XML_TAG);
        if (this.name != null) {
            writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(this.name) + "\"");
        }
        if (this.customName != null) {
            writer.print(" customName=\"" + BaseXMLUtils.xmlAttrEncode(this.customName) + "\"");
        }
        // The function is always written; name and customName are omitted when null, so reading
        // the element back leaves them null.
        writer.println(" function=\"" + this.function.getClass().getName() + "\"/>");
    }

    /**
     * The function is cloned too, because it gathers data as it is used.
     */
    public Object clone() throws CloneNotSupportedException {
        // The two name fields are Strings, so the shallow copy from super.clone can share them.
        ChartSummaryColumn cloned = (ChartSummaryColumn) super.clone();
        cloned.function = (DataFunction) this.function.clone();
        return cloned;
    }
}
