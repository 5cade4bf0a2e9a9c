/*
 * Holds an optional schema and a table name and renders them as SQL through a dialect, or as
 * schema.name when there is no dialect.
 */
package com.fr.data.core.db.dml;

import com.fr.base.StringUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.io.Serializable;

/**
 * A table name with an optional schema.
 */
public class Table implements Fragment, Serializable {
    private static final long serialVersionUID = 1L;

    private String schema;
    private String name;

    public Table(String name) {
        this(null, name);
    }

    public Table(String schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Without a dialect, the text of toString goes out unquoted. A table has no values, so the
     * normal form is the same text.
     */
    public String toStatementSQLString(Dialect dialect) {
        return dialect == null ? this.toString() : dialect.table2SQL(this);
    }

    public String toNormalSQLString(Dialect dialect) {
        return this.toStatementSQLString(dialect);
    }

    /**
     * A blank schema counts as no schema, so a null schema and an empty one are equal; non-blank
     * schemas and names must match exactly, case included.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Table)) {
            return false;
        }
        Table other = (Table) obj;
        boolean sameSchema = StringUtils.isBlank(this.schema) ? StringUtils.isBlank(other.schema) : this.schema.equals(other.schema);
        return sameSchema && (this.name == null ? other.name == null : this.name.equals(other.name));
    }

    /**
     * Hashes toString, which also drops a blank schema, so equal tables hash alike.
     */
    public int hashCode() {
        return this.toString().hashCode();
    }

    /**
     * "schema.name", or only "name" without a schema.
     */
    public String toString() {
        // String.valueOf prints a null name as "null".
        return StringUtils.isBlank(this.schema) ? String.valueOf(this.name) : this.schema + "." + this.name;
    }
}
