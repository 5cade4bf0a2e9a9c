/*
 * Describes a data connection that is only a directory location string, compared by value and
 * saved as a DirectoryAttr XML element.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

/**
 * 数据连接抽象——目录.
 */
public class DirectoryConnection implements Connection {
    private String location = null;

    public DirectoryConnection() {
    }

    public DirectoryConnection(String location) {
        this.location = location;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean equals(Object obj) {
        if(!(obj instanceof DirectoryConnection)) {
            return false;
        }
        DirectoryConnection dc = (DirectoryConnection)obj;
        // Equality depends only on location, so two connections to the same location are equal.
        return ComparatorUtils.equals(this.getLocation(), dc.getLocation());
    }

    public void readXML(XMLableReader reader) {
        if(reader.isChildNode()) {
            String tmpStr = null;
            if("DirectoryAttr".equals(reader.getTagName())) {
                if((tmpStr = reader.getAttr("location")) != null) {
                    this.location = tmpStr;
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.print("<DirectoryAttr");
        // The attribute is left out when location is null, and readXML then leaves the field null,
        // so a null location survives a round trip.
        if(this.location != null) {
            writer.print(" location=\"" + BaseXMLUtils.xmlAttrEncode(this.location) + "\"");
        }
        writer.print(" />");
    }

    public Object clone() throws CloneNotSupportedException {
    	// The only field is an immutable String, so the field-by-field copy shares nothing that
    	// can change.
    	return super.clone();
    }
}
