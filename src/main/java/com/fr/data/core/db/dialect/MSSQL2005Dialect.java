/*
 * Lists schemas by querying sys.schemas through a plain statement rather than the JDBC metadata
 * call, while keeping the inherited square-bracket quoting.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.StringUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MSSQL2005Dialect extends MSSQL2000Dialect {
    public String[] getSchemas(Connection conn) throws Exception {
        DatabaseMetaData dbmd = conn.getMetaData();
        List schemaNameList = new ArrayList();

        // A blank schema term still yields an empty array without running the query.
        if (!StringUtils.isBlank(dbmd.getSchemaTerm())) {
            Statement stmt = conn.createStatement();
            try {
                String sql = "select name from sys.schemas;";
                ResultSet rset = stmt.executeQuery(sql);
                while (rset.next()) {
                    schemaNameList.add(rset.getString(1).trim());
                }
            } finally {
                // Closing in finally also covers a failing query; closing a JDBC statement closes
                // its result set too.
                stmt.close();
            }
        }

        return (String[]) schemaNameList.toArray(new String[schemaNameList.size()]);
    }
}
