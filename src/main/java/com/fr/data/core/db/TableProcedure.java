/*
 * Value object for one database object, identified by schema, name and type string, where type is
 * normally one of the constants declared here. It provides value equality over all three fields, a
 * schema-qualified display string, and reading and writing as a single XML element whose
 * attributes hold the fields.
 */
package com.fr.data.core.db;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.io.Serializable;

public class TableProcedure implements XMLReadable, Serializable, Cloneable {
    public static final String TABLE = "TABLE";
    public static final String VIEW = "VIEW";
    public static final String PROCEDURE = "PROCEDURE";
    public static final String ALLTABLE = "ALLTABLE";

    /**
     * Null means no schema; toString and writeXML then leave it out.
     */
    private String schema;

    private String name = "";

    /**
     * Defaults to TABLE, so an object built by the no-arg constructor, or read from XML without a
     * type attribute, is a table.
     */
    private String type = TableProcedure.TABLE;

    public TableProcedure() {
    }

    public TableProcedure(String schema, String name, String type) {
        this.schema = schema;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public String getSchema() {
        return schema;
    }

    public String getType() {
        return this.type;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setName(String nameStr) {
        this.name = nameStr;
    }

    public void setType(String typeStr) {
        this.type = typeStr;
    }

    /**
     * Equal only when name, schema and type all match via ComparatorUtils.equals. hashCode mixes
     * the same three fields, so the two stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TableProcedure)) {
            return false;
        }
        TableProcedure table = (TableProcedure) obj;

        return ComparatorUtils.equals(table.getName(), this.getName()) && ComparatorUtils.equals(table.getSchema(), getSchema()) && ComparatorUtils.equals(table.getType(), this.getType());
    }

    @Override
    public int hashCode() {
        int result = this.getName() != null ? this.getName().hashCode() : 0;
        result = 31 * result + (this.getSchema() != null ? this.getSchema().hashCode() : 0);
        result = 31 * result + (this.getType() != null ? this.getType().hashCode() : 0);
        return result;
    }

    /**
     * Schema "dbo" and name "orders" give "dbo.orders"; a null schema gives just "orders". Type is
     * not shown.
     */
    public String toString() {
        return (schema != null ? schema + "." : "") + this.getName();
    }

    /**
     * Only attributes are read. An absent attribute leaves the current value, so defaults and
     * earlier values remain.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String schemaStringLocal;
            if ((schemaStringLocal = reader.getAttr("schema")) != null)
                setSchema(schemaStringLocal);
            String nameStringLocal;
            if ((nameStringLocal = reader.getAttr("name")) != null)
                setName(nameStringLocal);
            String typeStringLocal;
            if ((typeStringLocal = reader.getAttr("type")) != null)
                setType(typeStringLocal);
        }
    }

    /**
     * Writes one self-closing element. Name and schema are attribute-encoded, while type goes out
     * as is. Schema is left out when null, so reading it back keeps schema null.
     */
    public void writeXML(PrintWriter writer) {
        writer.print("<TableProcedure");
        writer.print(" type=\"" + this.getType() + "\"");
        writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(this.getName()) + "\"");
        if (this.getSchema() != null) {
            writer.print(" schema=\"" + BaseXMLUtils.xmlAttrEncode(this.getSchema()) + "\"");
        }
        writer.println(" />");
    }

    /**
     * Shallow copy from Object.clone; all three fields are Strings.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
