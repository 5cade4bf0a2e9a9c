/*
 * Forwards location reads and writes to the DirectoryConnection registered under a name with the
 * datasource manager. Nothing is cached, so each call performs the lookup again. Equality,
 * toString and the DatabaseName XML element depend only on the name.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

public class NameTextDatasource extends DirectoryConnection {

    /**
     * Registered connection name; null until set by a constructor, setName or readXML.
     */
    private String name = null;

    public NameTextDatasource() {
    }

    public NameTextDatasource(String name) {
        this.setName(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Each call looks up again. A null result or a connection of another type throws a
     * RuntimeException naming the missing entry.
     */
    private DirectoryConnection createTextDatasource() {
        Connection tmp = FRContext.getDatasourceManager().getConnection(getName());
        if (tmp instanceof DirectoryConnection) {
            return (DirectoryConnection) tmp;
        }
        throw new RuntimeException("Cannot found TextDatasource with the name: " + name);
    }

    public String getLocation() {
        return createTextDatasource().getLocation();
    }

    /**
     * The new location is set on the registered connection, not on this object.
     */
    public void setLocation(String dict) {
        createTextDatasource().setLocation(dict);
    }

    public boolean equals(Object o) {
        return o instanceof NameTextDatasource &&
                ComparatorUtils.equals(this.getName(), ((NameTextDatasource)o).getName());
    }

    public String toString() {
        return "[" + getName() + " Database]";
    }

    /**
     * Only a DatabaseName child element sets the name; a null value keeps the current one.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("DatabaseName".equals(tagName)) {
                String dbName = reader.getElementValue();
                if (dbName != null) {
                    setName(dbName);
                }
            }
        }
    }

    /**
     * Writes nothing when the name is null; the name goes inside CDATA.
     */
    public void writeXML(PrintWriter writer) {
        if (getName() != null) {
            writer.print("<DatabaseName>");
            writer.print("<![CDATA[");
            writer.print(getName());
            writer.print("]]>");
            writer.println("</DatabaseName>");
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
