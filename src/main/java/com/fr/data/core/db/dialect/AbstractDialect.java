/*
 * Base dialect: formats column and table names with the left_quote and right_quote strings that
 * subclass constructors set, and reads schema and table lists from JDBC metadata. If either quote
 * is blank, names come back as given; otherwise each part is trimmed, uppercased and wrapped, and
 * table2SQL quotes schema and name separately through column2SQL.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.StringUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dml.Table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AbstractDialect implements Dialect {
    /**
     * Both stay null here; a subclass sets them after super() to turn quoting on.
     */
    protected String left_quote = null;
    protected String right_quote = null;

    public String column2SQL(String col){
        if (StringUtils.isBlank(col)) {
            return null;
        }

        if (StringUtils.isBlank(left_quote) || StringUtils.isBlank(right_quote)) {
            return col;
        }

        // With double quotes, " myCol " becomes "MYCOL".
        return new StringBuffer().append(left_quote).append(col.trim().toUpperCase()).append(right_quote).toString();
    }

    public String table2SQL(Table table) {
        if (table == null) {
            return "";
        }

        if (StringUtils.isBlank(left_quote) || StringUtils.isBlank(right_quote)) {
            return table.toString();
        }

        StringBuffer sb = new StringBuffer();
        String schema = table.getSchema();
        if (!StringUtils.isBlank(schema)) {
            // With schema S and name T the result is "S"."T"; a blank schema gives just "T".
            sb.append(column2SQL(schema)).append(".");
        }
        sb.append(column2SQL(table.getName()));
        return sb.toString();
    }

    public String[] getSchemas(Connection conn) throws Exception {
        DatabaseMetaData dbmd = conn.getMetaData();
        List schemaNameList = new ArrayList();

        // A blank schema term yields an empty array without reading any schemas.
        if (!StringUtils.isBlank(dbmd.getSchemaTerm())) {
            ResultSet shchemaRset = dbmd.getSchemas();
            while(shchemaRset.next()) {
                schemaNameList.add(shchemaRset.getString(1).trim());
            }
            shchemaRset.close();
        }

        return (String[])schemaNameList.toArray(new String[schemaNameList.size()]);
    }

    public List getTableProcedure(Connection conn, String schema, boolean containSystemTables) throws Exception {
        if (conn == null) {
            throw new Exception("Cannot connect to database!");
        }

        List tableProcedureList = new ArrayList();

        String tempCatalog = null;

        // The catalog is passed only with a schema; with a null schema both are null, which JDBC
        // treats as no filter.
        if (schema != null) {
            tempCatalog = conn.getCatalog();
        }

        DatabaseMetaData metaData = conn.getMetaData();
        ResultSet rs = null;
        String[] tempTableTypes = { "TABLE" };
        String likePattern = null;

        try {
            rs = metaData.getTables(tempCatalog, schema, "%", tempTableTypes);
        } catch (SQLException ex) {
            rs = metaData.getTables(tempCatalog, schema, "%", tempTableTypes);
        }

        while (rs.next()) {
            // Columns 2 to 4 of the getTables result are TABLE_SCHEM, TABLE_NAME and TABLE_TYPE.
            tableProcedureList.add(new TableProcedure(rs.getString(2), rs.getString(3), rs.getString(4)));
        }
        rs.close();

        return tableProcedureList;
    }
}
