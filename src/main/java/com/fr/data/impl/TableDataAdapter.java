/*
 * Runs one SQL query or stored procedure over a database connection and gives subclasses, which
 * supply the row access, the result's column names and row count. initConnectionAndResult opens
 * the shared connection, statement and result set once. It keeps them in transient fields until
 * releaseConnection closes them. Column metadata and the COUNT(*) row total are fetched separately
 * over short-lived connections and cached. Holders register as DBTableData users, and tryDestroy
 * releases everything only when the registration set is empty; after a finished destroy, status is
 * shutdown and a later destroy does nothing.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.cache.store.Status;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.OracleDialect;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

/**
 * 数据表格适配器。
 */
public abstract class TableDataAdapter implements Serializable {
    /**
     * Holders currently using this adapter; being a Set, an equal object registered twice is kept
     * once, and tryDestroy acts only when the set is empty.
     */
    protected Set registedDBTableData = new HashSet();
    protected DatabaseConnection database;
    protected String sql;

    /**
     * 以下是数据库连接资源
     */
    protected transient java.sql.Connection connection;
    /**
     * Connection, statement and result set are opened together by initConnectionAndResult and
     * cleared together by releaseConnection; being transient, they are null after deserialization
     * and are reopened on the next call that needs them.
     */
    protected transient Statement statement;
    protected transient ResultSet resultSet;
    protected transient boolean isCheckRowOver = false;
    /**
     * Filled by checkInColumn; entry i of the names array matches entry i of the types array, both
     * 0-based.
     */
    protected transient String[] columnNameArray = null;
    protected transient int[] columnTypeArray = null;

    /**
     * 数据库连接的状态，表示TableDataAdapter在JVM中有效的生命周期,<br>
     */
    protected Status status = Status.STATUS_UNINITIALISED;

    // shortcutRowCount, 即数据库总行数。
    private transient int shortcutRowCount = -1;

    protected TableDataAdapter() {
        this(null, null);
    }

    /**
     * Every constructor ends here, so a new adapter starts alive rather than in the field's
     * uninitialised default; database and sql may be null, and a null database only fails once a
     * query is run.
     */
    protected TableDataAdapter(DatabaseConnection database,
                               String sql) {
        this.database = database;
        this.sql = sql;
        status = Status.STATUS_ALIVE;
    }

    /**
     * 注册该TableDataDBTableDatas
     */
    public final synchronized void register(DBTableData o) {
        registedDBTableData.add(o);
    }

    /**
     * 注销该TableDataDBTableDatas
     */
    public final synchronized void unRegister(DBTableData o) {
        registedDBTableData.remove(o);
    }

    /**
     * 返回表格列名行中有多少列。<br>
     *
     * @return 表格列名行中数据列的个数。
     */
    public int getColumnCount() throws TableDataException {
        // Metadata is loaded lazily, so the first call may run a database query and throw
        // TableDataException.
        checkInColumn();
        return columnNameArray.length;
    }

    /**
     * 返回列名行中对应列位置的列标题。<br>
     *
     * @param columnIndex 列名行中数据列的位置
     * @return 列名行中对应列的名字。
     */
    public String getColumnName(int columnIndex) throws TableDataException {
        checkInColumn();
        // columnIndex is 0-based; an index outside the cached array throws
        // ArrayIndexOutOfBoundsException, not TableDataException.
        return columnNameArray[columnIndex];
    }

    /**
     * 初始化数据行指针.
     *
     * 由于浏览结果集时,每行的有效性需要验证,所以在调用此方法之后,数据行指针应该指向下一个有效数据行的初始位置,不要验证其有效性.
     */
    protected abstract void initRowValueStatus();

    /**
     * Chooses the query path: a plain statement for ordinary SQL, a callable statement for
     * procedures on other databases, and for Oracle procedures either a call whose parameter 1 is
     * a cursor or a call written with $[type]$ placeholders.
     */
    protected synchronized void initConnectionAndResult()
            throws TableDataException {
        // The early return also skips initRowValueStatus, so the row pointer is reset only when a
        // fresh connection is opened.
        if (connection != null) {
            // 和所有其他数据库TableData共用连接,如果该连接已经打开,则不用重复打开。
            return;
        }
        // 找到结果集实际的起始点。
        initRowValueStatus();
        try {
            //接着去获取connection
            if (database == null) {
                throw new TableDataException("Database cannot be null!");
            }
            // createConnection may return null rather than throw; that case and a null database
            // both end in the catch block below, which releases and rethrows with the SQL text.
            connection = database.createConnection();
            if (connection == null) {
                throw new TableDataException("Cannot connect to database: " + database.toString());
            }

            // ah,get the statement.
            FRContext.getLogger().log(Level.INFO, "Query SQL: \n" + sql);
            if (DBUtils.isProcedure(sql)) {
                // 如果是存储过程,先确定具体方言
                if (DialectFactory.generateDialect(connection) instanceof OracleDialect) { //Oracle方言
                    // A "?" means parameter 1 is the output cursor, as in {?= call p(...)}; it is
                    // tested before $[ so a call containing both takes this path.
                    if (sql.indexOf("?") != -1) {
                        // "{?=" 属于jdbc的标准语法。
                        statement = connection.prepareCall(sql);
                        CallableStatement cs = (CallableStatement) statement;
                        cs.registerOutParameter(1, OracleTypes.CURSOR);
                        cs.execute();
                        // The Oracle driver type lets the cursor be read directly; otherwise
                        // getObject is used and a value that is not a ResultSet is run as SQL
                        // text.
                        if (cs instanceof OracleCallableStatement) {
                            resultSet = ((OracleCallableStatement) cs).getCursor(1);
                        } else {
                            Object v = cs.getObject(1);
                            if (v instanceof ResultSet) {
                                resultSet = (ResultSet) v;
                            } else {
                                String foldSql = v.toString();
                                // The callable statement is closed before the field is replaced,
                                // because releaseConnection only closes the statement held in the
                                // field.
                                cs.close();
                                statement = connection.createStatement();
                                resultSet = statement.executeQuery(foldSql);
                            }
                        }
                    } else if (sql.indexOf("$[") != -1) {
                        // Placeholders are numbered from 1 in order of appearance, matching the ?
                        // positions written into procNameBuffer.
                        int outParamIndex = 1;
                        // 获得输出参数类型.
                        Map types = new HashMap();
                        int outIndex = 1;
                        // 第一个以@开头或游标类型的参数作为结果集的输出参数
                        boolean isOutParameter = false;
                        StringBuffer procNameBuffer = new StringBuffer();
                        // 将 $[类型]$ 占位符替换为 ?
                        for (int i = 0; ; ) {
                            int idx = sql.indexOf("$[", i);
                            if (idx < 0) {
                                procNameBuffer.append(sql.substring(i));
                                break;
                            }
                            procNameBuffer.append(sql.substring(i, idx));
                            int j = sql.indexOf("]$", idx + 2);
                            // With no closing ]$ after it, indexOf gives -1 and the scan stops;
                            // the text from that $[ onward is not copied.
                            if (j <= idx) {
                                break;
                            }
                            String fieldName = sql.substring(idx + 2, j);
                            // An empty $[]$ emits no ? and uses up no parameter number.
                            if (fieldName == null || fieldName.length() <= 0) {
                                i = idx = j + 2;
                                continue;
                            }
                            // An @ prefix sets outIndex to this position every time, so the last @
                            // placeholder wins; the @ is stripped before the type lookup.
                            if (fieldName.startsWith("@")) {
                                outIndex = outParamIndex;
                                isOutParameter = true;
                                fieldName = fieldName.substring(1);
                            }
                            int oracleType = DataUtils.calculateOracleType(fieldName);
                            if (oracleType == OracleTypes.CURSOR) {
                                // A cursor type picks the output position only when no earlier
                                // placeholder was already marked as output.
                                if (!isOutParameter) {
                                    outIndex = outParamIndex;
                                }
                                isOutParameter = true;
                            }
                            types.put(new Integer(outParamIndex), new Integer(oracleType));
                            idx = j + 2;
                            i = idx;
                            procNameBuffer.append("?");
                            outParamIndex++;
                        }
                        statement = connection.prepareCall(procNameBuffer.toString());
                        CallableStatement cs = (CallableStatement) statement;
                        // Every placeholder is registered as an OUT parameter with its mapped
                        // type, not only the one at outIndex.
                        for (Iterator tmp = types.keySet().iterator(); tmp.hasNext(); ) {
                            Integer v = (Integer) tmp.next();
                            cs.registerOutParameter(v.intValue(), ((Integer) types.get(v)).intValue());
                        }
                        cs.execute();
                        if (cs instanceof OracleCallableStatement) {
                            resultSet = ((OracleCallableStatement) cs).getCursor(outIndex);
                        } else {
                            Object v = cs.getObject(outIndex);
                            if (v instanceof ResultSet) {
                                resultSet = (ResultSet) v;
                            } else {
                                String foldSql = v.toString();
                                cs.close();
                                statement = connection.createStatement();
                                resultSet = statement.executeQuery(foldSql);
                            }
                        }
                    }
                } else { //非Oracle数据库
                    // "{?=" 属于jdbc的标准语法。
                    statement = connection.prepareCall(this.sql);
                    // On other databases the call itself must return a result set through
                    // executeQuery; no output parameters are registered.
                    resultSet = ((CallableStatement) statement).executeQuery();
                }
            } else { //如果不是存储过程
                statement = connection.createStatement();
                resultSet = statement.executeQuery(this.sql);
            }
        } catch (Exception e) {
            try {
                // When closing succeeds, connection becomes null so a later call reopens it; an
                // error while closing is ignored so that the original failure is the one thrown.
                releaseConnection();
            } catch (Exception ex) {
                //do nothing.
            }
            throw new TableDataException("Query:" + sql + "\n" + e.getMessage(), e);
        }
    }

    /**
     * 获得数据集的列名。<br>
     */
    private synchronized void checkInColumn()
            throws TableDataException {
        // Only the first successful call queries; on failure the arrays stay null and the next
        // call tries again.
        if (this.columnNameArray != null) {
            return;
        }
        Object[] metaData = new Object[]{new String[0], new int[0], new String[0]};
        java.sql.Connection conn = null;

        try {
            // Metadata is read over its own connection, closed in finally, so the shared
            // connection and its open result set are untouched; a null database throws
            // NullPointerException, which is wrapped like any other failure.
            conn = database.createConnection();
            metaData = DBUtils.checkInColumn(conn, sql);
        } catch (Exception e) {
            throw new TableDataException("Query: \"" + sql + "\"\n" + e.getMessage(), e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    FRContext.getLogger().log(Level.INFO, e.getMessage(), e);
                }
            }
        }
        // Only the first two entries of the metadata array are used: names, then SQL type codes.
        this.columnNameArray = (String[]) metaData[0];
        this.columnTypeArray = (int[]) metaData[1];
    }

    /**
     * 快速获得数据的行数。避免化成ArrayList
     * 例如select * from (select * from 销售记录）ps
     *
     * @return 数据的行数
     */
    public int shortcutGetRowCount() {
        // -1 means not yet computed; a failure stores Integer.MIN_VALUE, which is also kept, so
        // later calls return that negative value without retrying.
        if (shortcutRowCount == -1) {
            // 没有找到总行数,重新生成查询,返回行数.
            java.sql.Connection conn = null;
            try {
                conn = database.createConnection();
                Statement st = conn.createStatement();
                // The query becomes a derived table, e.g. select a from t turns into SELECT
                // COUNT(*) AS rowcount FROM (select a from t) t; SQL that cannot stand as a
                // subquery fails here.
                ResultSet rs = st.executeQuery("SELECT COUNT(*) AS rowcount FROM (" + sql + ") t");
                rs.next();
                shortcutRowCount = rs.getInt("rowcount");
                rs.close();
                st.close();
            } catch (Exception e) {
                shortcutRowCount = Integer.MIN_VALUE;
            } finally {
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                }
            }
        }
        return shortcutRowCount;
    }

    /**
     * 数据表格的总行数。
     *
     * @return 数据表格的总行数。
     */
    public abstract int getRowCount() throws TableDataException;

    /**
     * 返回指定行列位置下的数值。
     *
     * @param rowIndex    行号（注意不含列名行的行号）
     * @param columnIndex 列号
     * @return 指定位置的数值。
     */
    public abstract Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;

    /**
     * 子类必须实现这个方法，这个方法决定了多数据库的效率。
     *
     * @param rowIndex 行序号
     * @return 是否有这样的一行
     */
    protected abstract boolean hasRow(int rowIndex) throws TableDataException;

    /**
     * 如果没有注册该TableData对象的DBTableDatas,则销毁自身.
     */
    public final synchronized void tryDestroy() throws SQLException {
        // While any holder is still registered, nothing is released.
        if (registedDBTableData.isEmpty()) {
            destroy();
        }
    }

    /**
     * 销毁自身及相关资源。<br>
     *
     */
    private final synchronized void destroy() throws SQLException {
        // If release throws, status stays unchanged and a later call tries again.
        if (status == Status.STATUS_SHUTDOWN) {
            return;
        }
        release();
        status = Status.STATUS_SHUTDOWN;
    }

    /**
     * Subclasses may override this to free more resources; destroy reaches the connection only
     * through this method.
     */
    protected void release() throws SQLException {
        releaseConnection();
    }

    protected void releaseConnection() throws SQLException {
        // Result set, statement and connection are closed in that order; if any close throws, the
        // fields are not cleared.
        if (connection != null) {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
            connection.close();
            connection = null;
            statement = null;
            resultSet = null;
        }
    }

    /**
     * 被垃圾回收时销毁自身及相关资源。
     */
    public synchronized void finalize() throws Throwable {
        // Unlike tryDestroy, this destroys even while holders are still registered.
        super.finalize();
        destroy();
    }
}
