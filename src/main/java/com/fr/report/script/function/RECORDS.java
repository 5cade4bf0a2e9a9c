/*
 * Reads a column from a table in a named datasource. The arguments are the datasource name, the
 * table name and the column, plus an optional row number, in that order. The column may be given
 * by name, which is checked against the table's columns ignoring case, or as a 1-based Integer
 * position that a select-all resolves to a name. run only parses the arguments. records opens the
 * JDBC connection, validates the request, queries, and either returns the value in one row or
 * collects every row into an FArray. A failed validation closes the connection and gives
 * Primitive.NULL.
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

public class RECORDS extends NormalFunction {

    /**
     * 在数据库中查找数据
     * 参数1：数据库名称(必须为系统已经定制的数据库名)
     * 参数2：数据库表格名称
     * 参数3：表格内列对应名称（例如："姓名"）
     * 当以第一种形式写的时候 on return one record , 当以第二种形式写的时候 on return all records fit for condition。
     */
    @Override
    public Object run(Object[] args) {
        // Three or four arguments are accepted. The fourth selects a single row.
        if (args.length < 3 || args.length > 4) {
            return Primitive.ERROR_NAME;
        }

        String datasourceName = args[0].toString();
        String tableName = args[1].toString();

        // Kept as an Object because an Integer means a column position and any other value means a
        // column name.
        Object colName = args[2];
        int lineIndex = -1;

        if (args.length == 4) {
            Object arg3 = args[3];
            // The row number applies only when it is an Integer. Any other fourth argument leaves
            // -1, which means all rows.
            if (arg3 instanceof Integer) {
                lineIndex = Integer.parseInt(arg3.toString());
            }
        }


        return records(datasourceName, tableName, colName, lineIndex);

    }

    /**
     * Returns a single value, an FArray of values, or Primitive.NULL. It owns the connection it
     * opens and closes it on every path it takes.
     */
    private Object records(String datasourceName, String tableName, Object condition, int lineIndex) {
        FArray fArray = new FArray();
        if (condition == null || tableName == null || datasourceName == null) {
            return Primitive.NULL;
        }

        Connection connection = FRContext.getDatasourceManager().getConnection(datasourceName);
        // Only database datasources are supported. Other kinds, or unknown names, give
        // Primitive.NULL.
        if (connection != null && connection instanceof DatabaseConnection) {
            DatabaseConnection connection_database = (DatabaseConnection) connection;

            java.sql.Connection conn = null;
            try {
                // A failed open is logged and leaves conn null.
                conn = connection_database.createConnection();
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
            // The table is checked through the datasource object, and a missing table closes the
            // connection and gives Primitive.NULL.
            if (!DBUtils.isExsitedTable((DatabaseConnection) connection, tableName)) {
                DBUtils.closeConnection(conn);
                return Primitive.NULL;
            }
            // A named column must exist in the table. A positional column is checked against the
            // column count further down instead.
            if (!(condition instanceof Integer)) {
                boolean knownField = false;
                try {
                    knownField = isColumnOf(conn, tableName, condition.toString());
                } catch (SQLException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
                if (!knownField) {
                    DBUtils.closeConnection(conn);
                    return Primitive.NULL;
                }
            }
            String s = "select " + condition + " from " + tableName;
            int n = 0;
            String[] fields = null;
            if (condition instanceof Integer) {
                // Positions are 1-based: with columns ID, NAME and AGE, position 2 selects NAME
                // through fields[1].
                n = Integer.parseInt(condition.toString());
                // 按列序号取列
                // 需要获取列名
                s = "select * from " + tableName;
                try {
                    fields = (String[]) DBUtils.checkInColumn(conn, s)[0];
                } catch (SQLException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
                // An out-of-range position, such as 0 or 4 for a three-column table, gives
                // Primitive.NULL, and so does an unreadable column list.
                if (fields == null || n < 1 || n > fields.length) {
                    DBUtils.closeConnection(conn);
                    return Primitive.NULL;
                }
                s = "select " + fields[n - 1] + " from " + tableName;
            }
            PreparedStatement pre = null;
            try {
                // A failure to prepare closes the connection and returns Primitive.NULL rather
                // than an empty array.
                pre = conn.prepareStatement(s);
            } catch (SQLException e1) {
                FRContext.getLogger().log(Level.WARNING, e1.getMessage(), e1);
                DBUtils.closeConnection(conn);
                return Primitive.NULL;
            }
            ResultSet resultSet = null;
            try {
                // A failure to execute closes both the statement and the connection before
                // returning Primitive.NULL.
                resultSet = pre.executeQuery();
            } catch (SQLException e1) {
                FRContext.getLogger().log(Level.WARNING, e1.getMessage(), e1);
                DBUtils.closeStatement(pre);
                DBUtils.closeConnection(conn);
                return Primitive.NULL;
            }
            try {
                // Row numbers are 1-based because temp is incremented before the comparison, so
                // lineIndex 1 returns the first row. A lineIndex of 0, or one past the last row,
                // matches nothing, and the call ends with an empty FArray.
                if (lineIndex >= 0) {
                    // 某一条记录
                    int temp = 0;
                    while (resultSet.next()) {
                        temp++;
                        if (temp == lineIndex) {
                            if (condition instanceof Integer) {
                                // Returning here still runs the finally block, which closes the
                                // statement, result set and connection.
                                return resultSet.getObject(fields[n - 1]);
                            } else {
                                return resultSet.getObject(condition.toString());
                            }
                        }
                    }
                } else {
                    // Without a row number, every row's value is collected in the order the result
                    // set returns them.
                    while (resultSet.next()) {
                        if (condition instanceof Integer) {
                            // A positional request reads each value by its resolved column name.
                            // Otherwise the name the caller gave is used.
                            fArray.add(resultSet.getObject(fields[n - 1]));
                        } else {
                            fArray.add(resultSet.getObject(condition.toString()));
                        }
                    }
                }
            } catch (SQLException e) {
                // An SQL error while reading is logged. Rows collected so far are still returned.
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            } finally {
                // Runs on every exit from the try, including the single-row return and SQL errors.
                // A close failure is logged.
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

        // Reached after all rows were collected, or when a single-row request found no matching
        // row.
        return fArray;
    }

    /**
     * Reports whether name equals any column name of the table, ignoring case. The column names
     * are those checkInColumn reports for a select-all query, and a null list means not found.
     */
    private static boolean isColumnOf(java.sql.Connection conn, String tableName, String name) throws SQLException {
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
