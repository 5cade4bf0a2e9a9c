/*
 * Contract for database-specific SQL: quoting columns and tables, and listing schemas and tables
 * read through a live connection.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dml.Table;

import java.sql.Connection;
import java.util.List;

public interface Dialect {
    public String column2SQL(String col);

    public String table2SQL(Table table);

    public String[] getSchemas(Connection conn) throws Exception;

    public List getTableProcedure(Connection conn, String schema, boolean containSystemTables) throws Exception;
}
