/*
 * Stands in for a database connection registered by name with the datasource manager. The charset
 * getters and setters, testConnection and createConnection all forward to that registered
 * connection. It is looked up on first use and cached in a transient field, so a deserialized copy
 * looks it up again. Equality, hashing, toString and the XML form depend only on the name.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * 通过数据库名来获取数据连接，这样通过 数据资源管理器 的修改将导致可以修改到其他相关联的模块。
 */
public class NameDatabaseConnection implements DatabaseConnection, Serializable {
    private String name = null;
    /**
     * Cached delegate: null until the first lookup succeeds, and never reset afterwards.
     */
    private transient DatabaseConnection _database = null;

    public NameDatabaseConnection() {
    }

    public NameDatabaseConnection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * When the manager returns null or a connection that is not a DatabaseConnection, the
     * instanceof check fails. It then throws a RuntimeException with the localized message and the
     * name, and caches nothing, so the next call tries the lookup again.
     */
    private DatabaseConnection createDatabase() {
        if (_database == null) {
            Connection tmp = FRContext.getDatasourceManager().getConnection(getName());
            if (!(tmp instanceof DatabaseConnection)) {
                throw new RuntimeException(Inter.getLocText("Can_not_find_Data_Connection") + ":" + name);
            }
            _database = (DatabaseConnection) tmp;
        }
        return _database;
    }

    public String getOriginalCharsetName() {
        return createDatabase().getOriginalCharsetName();
    }

    /**
     * Charset setters change the resolved connection object, not any state held by this wrapper.
     */
    public void setOriginalCharsetName(String originalCharsetName) {
        createDatabase().setOriginalCharsetName(originalCharsetName);
    }

    public String getNewCharsetName() {
        return createDatabase().getNewCharsetName();
    }

    public void setNewCharsetName(String newCharsetName) {
        createDatabase().setNewCharsetName(newCharsetName);
    }

    public void testConnection() throws Exception {
        createDatabase().testConnection();
    }

    public java.sql.Connection createConnection() throws Exception {
        return createDatabase().createConnection();
    }

    /**
     * Matches equals by hashing only the name; a null name hashes to 0, and equal null names
     * compare equal through ComparatorUtils.
     */
    public int hashCode() {
        if (name != null) {
            return name.hashCode();
        }
        return 0;
    }

    public boolean equals(Object o) {
        return o instanceof NameDatabaseConnection
                && ComparatorUtils.equals(this.getName(),((NameDatabaseConnection)o).getName());
    }

    public String toString() {
        return "[" + getName() + " Database]";
    }

    /**
     * Only a DatabaseName child element sets the name, and a null element value keeps the current
     * name. A connection already cached stays cached.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("DatabaseName".equals(tagName)) {
                String dbName = reader.getElementValue();
                if (dbName != null) {
                    name = dbName;
                }
            }
        }
    }

    /**
     * Writes nothing when the name is null. The name sits in a CDATA section, so characters such
     * as < and & need no escaping.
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

    /**
     * Object.clone copies fields, so the clone shares both the name and any cached delegate.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
