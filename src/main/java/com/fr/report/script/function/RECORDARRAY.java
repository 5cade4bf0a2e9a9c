/*
 * Reads every value of one column from a table in a named datasource and returns them as an
 * FArray. The arguments are the field name, the table name and the datasource name, in that order.
 * run looks up the datasource through FRContext, opens a JDBC connection, checks that the table
 * exists and that isColumnOf finds the field among its columns, then selects that single column. A
 * failed check closes the connection and returns Primitive.NULL. SQL errors while reading are
 * logged, and the call keeps whatever rows were already collected.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DatabaseConnection;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

public class RECORDARRAY extends NormalFunction {

    /**
     * find数据库某一列的所有个记录 ,返回结果值的集合
     */
    @Override
    public Object run(Object[] args) {
        // Exactly three arguments are required. Any other count gives ERROR_NAME.
        if (args.length != 3) {
            return Primitive.ERROR_NAME;
        }
        String fieldName = args[0].toString();
        String tableName = args[1].toString();
        String datasourceName = args[2].toString();
        // Rows are appended here, so a query with no rows returns an empty FArray.
        FArray fArray = new FArray();
        if (fieldName == null || tableName == null || datasourceName == null) {
            return Primitive.NULL;
        }

        Connection connection = FRContext.getDatasourceManager().getConnection(datasourceName);
        // Only database-backed datasources can be queried. Any other kind, or a name with no
        // datasource, yields Primitive.NULL.
        if (connection != null && connection instanceof DatabaseConnection) {
            DatabaseConnection connection_database = (DatabaseConnection) connection;

            java.sql.Connection conn = null;
            try {
                // A failed open is printed and leaves conn null. The table check below runs
                // against the datasource object, not this connection.
                conn = connection_database.createConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each early return closes the opened connection first, so it is not left open.
            if (!DBUtils.isExsitedTable((DatabaseConnection) connection, tableName)) {
                DBUtils.closeConnection(conn);
                return Primitive.NULL;
            }
            boolean knownField = false;
            try {
                // Errors while listing columns are logged and treated as an unknown field.
                knownField = isColumnOf(conn, tableName, fieldName);
            } catch (SQLException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
            if (!knownField) {
                DBUtils.closeConnection(conn);
                return Primitive.NULL;
            }
            // Both names were matched against the database above before being placed into the
            // query text.
            String sql = "select " + fieldName + " from " + tableName;
            PreparedStatement pre = null;
            try {
                pre = conn.prepareStatement(sql);
            } catch (SQLException e1) {
                FRContext.getLogger().log(Level.WARNING, e1.getMessage(), e1);
            }
            ResultSet resultSet = null;
            try {
                // If preparing failed, pre is null and no query runs, so the call falls through to
                // an empty FArray.
                if (pre != null) {
                    resultSet = pre.executeQuery();
                }
            } catch (SQLException e1) {
                FRContext.getLogger().log(Level.WARNING, e1.getMessage(), e1);
            }
            try {
                while (resultSet != null && resultSet.next()) {
                    // Each row's value is read by the field name as the caller gave it.
                    fArray.add(resultSet.getObject(fieldName));
                }
            } catch (SQLException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            } finally {
                // The statement, result set and connection are closed whether reading succeeded or
                // not, and a close failure is logged.
                try {
                    if (pre != null) {
                        pre.close();
                    }
                    if (resultSet != null) {
                        resultSet.close();
                    }
                    if (conn != null) {
                        conn.close();
                    }
                } catch (SQLException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
        } else {
            return Primitive.NULL;
        }

        return fArray;
    }

    /**
     * Reports whether name equals any column name of the table, ignoring case. The column names
     * come from a select-all query, and a null column list counts as not found.
     */
    private static boolean isColumnOf(java.sql.Connection conn, String tableName, String name) throws SQLException {
        // The first element returned by checkInColumn is taken as the array of column names.
        String[] columns = (String[]) DBUtils.checkInColumn(conn, "select * from " + tableName)[0];
        if (columns == null) {
            return false;
        }
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] != null && columns[i].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

}
