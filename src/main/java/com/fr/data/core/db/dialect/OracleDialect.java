/*
 * Lists tables by querying all_tables directly instead of JDBC metadata, optionally skipping the
 * SYSTEM and SYSAUX tablespaces and filtering by owner. getOracleSQL builds the text and
 * getTableProcedure binds the owner; both must agree on when the placeholder exists.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.StringUtils;
import com.fr.data.core.db.TableProcedure;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class OracleDialect extends AbstractDialect {
    public OracleDialect() {
        super();

        left_quote = "\"";
        right_quote = "\"";
    }

    private String getOracleSQL(String schema, boolean containSystemTables) {
        String sql = "";
        if (!containSystemTables) {
            // 不包含系统Tables
            sql = "select owner,table_name from all_tables where tablespace_name<>'SYSTEM' and tablespace_name<>'SYSAUX'";

            // Only a non-blank schema adds the owner placeholder; getTableProcedure uses the same
            // test to decide whether to bind it.
            if (!StringUtils.isBlank(schema)) {
                sql = new StringBuffer().append(sql).append(" and owner=?").toString();
            }
        } else {// 包含系统Tables
            // With no tablespace filter there is no WHERE yet, so the owner clause starts with
            // WHERE instead of AND.
            sql = "select owner,table_name from all_tables";

            if (!StringUtils.isBlank(schema)) {
                sql = new StringBuffer().append(sql).append(" where owner=?").toString();
            }
        }
        return sql;
    }

    public List getTableProcedure(Connection conn, String schema, boolean containSystemTables) throws Exception {
        List tableProcedureList = new ArrayList();

        DatabaseMetaData metaData = conn.getMetaData();

        PreparedStatement statement = conn.prepareStatement(getOracleSQL(schema, containSystemTables));
        try {
            // schema作为参数绑定，对应getOracleSQL中的owner=?
            if (!StringUtils.isBlank(schema)) {
                statement.setString(1, schema);
            }
            ResultSet rs = statement.executeQuery();
            try {
                while (rs.next()) {
                    // The query reads only all_tables, so every row gets the fixed type TABLE.
                    tableProcedureList.add(new TableProcedure(rs.getString("owner"), rs.getString("table_name"), "TABLE"));
                }
            } finally {
                rs.close();
            }
        } finally {
            statement.close();
        }

        return tableProcedureList;
    }
}
