/*
 * Static JDBC helpers cover four jobs: binding one value to a prepared-statement parameter through
 * type handlers, sorting java.sql type codes into a few coarse categories, closing or rolling back
 * resources while logging SQLException instead of throwing it, and reading the column labels and
 * types a query or procedure call would produce. checkInColumn chooses its path from the script's
 * shape and the connection's dialect. Plain SQL runs inside a filter that returns no rows. Oracle
 * calls read their result from an output parameter, and other calls use executeQuery.
 * refreshDatabase replaces each registered JDBC or JNDI connection in the datasource manager with
 * a new object that holds the same settings.
 */
package com.fr.data.core.db;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.handler.SQLTypeHandler;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.data.impl.DatabaseConnection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.JNDIDatabaseConnection;
import com.fr.report.script.Primitive;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import oracle.jdbc.OracleCallableStatement;

public class DBUtils {
    /**
     * Private, so the class is used only through its static methods.
     */
    private DBUtils() {
    }

    /**
     * Binds value to the 1-based parameter index. Null and Primitive.NULL become setNull with
     * sqlType. Any other value goes to the handler that the factory holds for the pair of value
     * class and sqlType.
     */
    public static void applyColumnTypeValue(PreparedStatement preparedstatement, int index, int sqlType, Object value)
            throws SQLException {
        // Every binding is logged at INFO with the value and its class name, so parameter values
        // appear in the log.
        FRContext.getLogger().log(Level.INFO,
                new StringBuffer()
                        .append("columnIndex:").append(index).append("[").append(sqlType).append("]").append("<--->")
                        .append("columnValue:").append(value).append("[").append(value == null ? "NULL" : value.getClass().getName()).append("]")
                        .toString()
        );
        if (value == null || Primitive.NULL.equals(value)) {
            preparedstatement.setNull(index, sqlType);
            return;
        }
        // The test is on toString, so any object whose text StringUtils.isEmpty reports as empty,
        // not only a String, is bound as "" and never reaches a type handler, whatever sqlType
        // says.
        if (StringUtils.isEmpty(value.toString())) {
            preparedstatement.setObject(index, "");
            return;
        }
        SQLTypeHandlerFactory handlerFactory = SQLTypeHandlerFactory.buildSQLTypeHanderFactory();
        // The lookup key is the runtime class of value plus the boxed sqlType. Null means nothing
        // is registered for that pair, so the unknown-type handler is used instead.
        SQLTypeHandler typeHandler = handlerFactory.getTypeHandler(value.getClass(), new Integer(sqlType));
        if (typeHandler == null) {
            typeHandler = handlerFactory.getUnknownTypeHandler();
        }
        typeHandler.setValue(preparedstatement, index, value);
    }

    /**
     * Scans the DBConstants arrays in a fixed order: string, number, null, stream, boolean. The
     * first array that contains i decides the result, so a code listed twice gets the earlier
     * category. A code found in no array falls back to FR_NULL, the same answer as an explicit
     * null type.
     */
    public static int getColumnFRType(int i) {
        for (int j = 0; j < DBConstants.STRING_ARRAY.length; j++)
            if (DBConstants.STRING_ARRAY[j] == i)
                return DBConstants.FR_STRING;

        for (int k = 0; k < DBConstants.NUMBER_ARRAY.length; k++)
            if (DBConstants.NUMBER_ARRAY[k] == i)
                return DBConstants.FR_NUMBER;

        for (int l = 0; l < DBConstants.NULL_ARRAY.length; l++)
            if (DBConstants.NULL_ARRAY[l] == i)
                return DBConstants.FR_NULL;

        for (int m = 0; m < DBConstants.STREAM_ARRAY.length; m++)
            if (DBConstants.STREAM_ARRAY[m] == i)
                return DBConstants.FR_STREAM;

        for (int n = 0; n < DBConstants.BOOLEAN_ARRAY.length; n++)
            if (DBConstants.BOOLEAN_ARRAY[n] == i)
                return DBConstants.FR_BOOLEAN;

        return DBConstants.FR_NULL;
    }

    /**
     * Null is ignored, and an SQLException from close is logged as a warning and swallowed, so
     * this can sit in a finally block without a nested try.
     */
    public static void closeConnection(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (SQLException se) {
            FRContext.getLogger().log(Level.WARNING, se.getMessage(), se);
        }
    }

    /**
     * Same contract as closeConnection, for statements.
     */
    public static void closeStatement(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
                statement = null;
            }
        } catch (SQLException se) {
            FRContext.getLogger().log(Level.WARNING, se.getMessage(), se);
        }
    }

    /**
     * Same contract as closeConnection, for result sets.
     */
    public static void closeResultSet(ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
        } catch (SQLException se) {
            FRContext.getLogger().log(Level.WARNING, se.getMessage(), se);
        }
    }

    /**
     * Rolls back only when auto-commit is off; with auto-commit on it only logs. A null connection
     * is ignored. Any SQLException, including one from getAutoCommit, is logged and not rethrown.
     */
    public static void rollback(Connection connection) {
        if (connection == null)
            return;
        try {
            if (!connection.getAutoCommit()) {
                connection.rollback();
                FRContext.getLogger().log(Level.INFO, "Rollback Successfully");
            } else {
                FRContext.getLogger().log(Level.INFO, "Failed to rollback because of the connection is autoCommit");
            }
        } catch (SQLException se) {
            FRContext.getLogger().log(Level.WARNING, se.getMessage(), se);
        }
    }

    /**
     * Returns three arrays indexed from 0 by column: labels (String[]), java.sql type codes
     * (int[]) and database type names (String[]). It throws SQLException for a null connection. If
     * preparing or executing fails with SQLException, the statement and result set opened so far
     * are closed before the exception is rethrown.
     */
    public static Object[] checkInColumn(Connection connection, String script) throws SQLException {
        if (connection == null) {
            throw new SQLException("Cannot connect to database!");
        } else {
            Statement _statement = null;
            ResultSet _resultSet = null;
            try {
                // Any script not shaped like {call ...} is treated as a query.
                if (!isProcedure(script)) {
                    _statement = connection.createStatement();
                    try {
                        // The derived table with an always-false condition makes the database
                        // return the columns but no rows. If that wrapped form throws anything,
                        // the first statement is closed and the script runs unwrapped as a full
                        // query.
                        _resultSet = _statement.executeQuery("select * from (" + script + ") t where 4 = 5");
                    } catch (Exception exc) {
                        _statement.close();
                        _statement = connection.createStatement();
                        _resultSet = _statement.executeQuery(script);
                    }
                } else if (DialectFactory.generateDialect(connection) instanceof OracleDialect) {
                    // With a plain ?, parameter 1 is taken as the only output and registered with
                    // type code -10.
                    if (script.indexOf("?") != -1) {
                        _statement = connection.prepareCall(script);
                        CallableStatement cs = (CallableStatement) _statement;
                        cs.registerOutParameter(1, -10);
                        cs.execute();
                        // The Oracle driver's own statement returns the output through getCursor;
                        // other callable statements go through getObject.
                        if (cs instanceof OracleCallableStatement) {
                            _resultSet = ((OracleCallableStatement) cs).getCursor(1);
                        } else {
                            // An output that is not a result set is taken as SQL text. That text
                            // runs on a new statement after the callable one is closed. A null
                            // output is an error.
                            Object obj = cs.getObject(1);
                            if (obj instanceof ResultSet)
                                _resultSet = (ResultSet) obj;
                            else {
                                if (obj == null) {
                                    throw new SQLException("The procedure returned no result.");
                                }
                                String realScript = obj.toString();
                                cs.close();
                                _statement = connection.createStatement();
                                _resultSet = _statement.executeQuery(realScript);
                            }
                        }
                    } else if (script.indexOf("$[") != -1) {
                        // Replace each $[type]$ placeholder with "?" and remember its out-parameter type;
                        // a leading "@" or the first cursor type marks the result parameter.
                        Map parmaMap = new HashMap();
                        // index numbers the placeholders from 1 in order and becomes each one's ?
                        // position. curIndex is where the result is read, 1 unless something moves
                        // it. curFlag stops later code -10 placeholders from moving it, but a
                        // later "@" still does. Example: "{call p($[a]$, $[@b]$)}" becomes "{call
                        // p(?, ?)}" with curIndex 2, whatever a's type is.
                        int index = 1;
                        int pos = 0;
                        int curIndex = 1;
                        boolean curFlag = false;
                        StringBuffer sql = new StringBuffer();

                        while (true) {
                            int start = script.indexOf("$[", pos);
                            if (start < 0) {
                                sql.append(script.substring(pos));
                                break;
                            }

                            sql.append(script.substring(pos, start));
                            // indexOf returns -1 when no "]$" follows, so the loop stops and
                            // nothing from that "$[" onward is added to sql.
                            int end = script.indexOf("]$", start + 2);
                            if (end <= start) {
                                break;
                            }

                            String p = script.substring(start + 2, end);
                            // An empty "$[]$" is dropped without adding a ? or using up an index.
                            if (p != null && p.length() > 0) {
                                if (p.startsWith("@")) {
                                    curIndex = index;
                                    p = p.substring(1);
                                    curFlag = true;
                                }

                                // DataUtils.calculateOracleType turns the placeholder text into
                                // the JDBC type code registered for that position.
                                int cType = DataUtils.calculateOracleType(p);
                                if (cType == -10) {
                                    if (!curFlag) {
                                        curIndex = index;
                                    }

                                    curFlag = true;
                                }

                                // Every non-empty placeholder becomes an output parameter, so none
                                // carries an input value.
                                parmaMap.put(new Integer(index), new Integer(cType));
                                pos = end + 2;
                                sql.append("?");
                                ++index;
                            } else {
                                pos = end + 2;
                            }
                        }

                        _statement = connection.prepareCall(sql.toString());
                        CallableStatement cs = (CallableStatement) _statement;
                        // HashMap order does not matter, because each position is registered with
                        // its own index.
                        Iterator iterator = parmaMap.keySet().iterator();

                        while (iterator.hasNext()) {
                            Integer i = (Integer) iterator.next();
                            cs.registerOutParameter(i.intValue(), ((Integer) parmaMap.get(i)).intValue());
                        }

                        // The result is read from curIndex, with the same fallbacks as the plain
                        // "?" branch.
                        cs.execute();
                        if (cs instanceof OracleCallableStatement) {
                            _resultSet = ((OracleCallableStatement) cs).getCursor(curIndex);
                        } else {
                            Object obj = cs.getObject(curIndex);
                            if (obj instanceof ResultSet) {
                                _resultSet = (ResultSet) obj;
                            } else {
                                if (obj == null) {
                                    throw new SQLException("The procedure returned no result.");
                                }
                                String realScript = obj.toString();
                                cs.close();
                                _statement = connection.createStatement();
                                _resultSet = _statement.executeQuery(realScript);
                            }
                        }
                    }
                } else {
                    // Calls on other dialects are expected to return their result set directly.
                    _statement = connection.prepareCall(script);
                    _resultSet = ((CallableStatement) _statement).executeQuery();
                }
            } catch (SQLException e) {
                if (_resultSet != null) {
                    _resultSet.close();
                }
                if (_statement != null) {
                    _statement.close();
                }
                throw e;
            }
            // Only metadata is read. JDBC columns are 1-based, hence i + 1.
            ResultSetMetaData metaData = _resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();
            String nameArray[] = new String[columnCount];
            int typeArray[] = new int[columnCount];
            String typeNameArray[] = new String[columnCount];
            for (int i = 0; i < columnCount; i++) {
                nameArray[i] = metaData.getColumnLabel(i + 1);
                typeArray[i] = metaData.getColumnType(i + 1);
                typeNameArray[i] = metaData.getColumnTypeName(i + 1);
                metaData.getScale(i + 1);
            }
            // Both are closed before returning, since the caller gets only the arrays.
            _resultSet.close();
            _statement.close();
            return (new Object[]{
                    nameArray, typeArray, typeNameArray
            });
        }
    }

    /**
     * True when the trimmed script starts with "{" followed, after optional whitespace, by CALL in
     * any case. " { call p() }" gives true, while "call p()" and null give false.
     */
    public static boolean isProcedure(String script) {
        if (script == null) {
            return false;
        }
        if (script.trim().startsWith("{") && script.trim().substring(1).trim().toUpperCase().startsWith("CALL")) {
            return true;
        }
        return false;
    }

    /**
     * Lists the tables and procedures of connection from the current environment, passing null as
     * the second argument. It compares table_name with each name ignoring case, and ignores schema
     * and type. Any exception is printed, logged at info and reported as false, so a failed lookup
     * looks the same as a missing table.
     */
    public static boolean isExsitedTable(DatabaseConnection connection, String table_name) {
        try {
            TableProcedure[] view;
            view = FRContext.getCurrentEnv().getSQLTablesProcedure(connection, null);
            for (int i = 0; i < view.length; i++) {
                if (table_name.equalsIgnoreCase(view[i].getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            FRContext.getLogger().info(e.getMessage());
            return false;
        }
    }

    /**
     * Each JDBC connection gets a new object with only driver, URL, user and password copied
     * across. Each JNDI connection gets only its context table, JNDI name and both charset names.
     * The new object is stored under the same name; anything else takes the new instance's
     * defaults. Other connection kinds are left as they are.
     */
    public static void refreshDatabase() {
        DatasourceManager dsm = FRContext.getDatasourceManager();
        Iterator iterator = dsm.getConnectionNameIterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            com.fr.data.impl.Connection conn = dsm.getConnection(name);
            if (conn instanceof DatabaseConnection) {
                if ((DatabaseConnection) conn instanceof JDBCDatabaseConnection) {
                    JDBCDatabaseConnection newConn = new JDBCDatabaseConnection();
                    String driver = ((JDBCDatabaseConnection) conn).getDriver();
                    String url = ((JDBCDatabaseConnection) conn).getURL();
                    String user = ((JDBCDatabaseConnection) conn).getUser();
                    String password = ((JDBCDatabaseConnection) conn).getPassword();
                    newConn.setDriver(driver);
                    newConn.setURL(url);
                    newConn.setUser(user);
                    newConn.setPassword(password);

                    dsm.putConnection(name, newConn);
                } else if (conn instanceof JNDIDatabaseConnection) {
                    JNDIDatabaseConnection newConn = new JNDIDatabaseConnection();
                    Hashtable hash = ((JNDIDatabaseConnection) conn).getContextHashtable();
                    String jndiName = ((JNDIDatabaseConnection) conn).getJNDIName();
                    String newChar = ((JNDIDatabaseConnection) conn).getNewCharsetName();
                    String orignalChar = ((JNDIDatabaseConnection) conn).getOriginalCharsetName();
                    newConn.setContextHashtable(hash);
                    newConn.setJNDIName(jndiName);
                    newConn.setNewCharsetName(newChar);
                    newConn.setOriginalCharsetName(orignalChar);

                    dsm.putConnection(name, newConn);
                }
            }
        }
    }
}
