package com.fr.data.pool;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class ConnectionPoolManager {
    private static ConnectionPoolManager connectionPoolManager;

    /**
     * Created lazily on the first call. The one instance holds every pool.
     */
    public static synchronized ConnectionPoolManager getConnectionPoolManager() {
        if (connectionPoolManager == null) {
            connectionPoolManager = new ConnectionPoolManager();
        }
        return connectionPoolManager;
    }

    private Map m_poolTable = null;

    private ConnectionPoolManager() {
        m_poolTable = new HashMap();
    }

    /**
     * 获取连接池数据源，相同参数共用同一个数据源
     *
     * @param driverClassName 驱动类名
     * @param url 数据库地址
     * @param username 用户名
     * @param password 密码
     * @param dbCPConnectPoolAttr 连接池属性，为空时使用默认属性
     * @return 数据源
     */
    public synchronized DataSource getDataSource(String driverClassName, String url, String username, String password, DBCPConnectionPoolAttr dbCPConnectPoolAttr) {
        // One data source is kept per distinct combination of driver, URL, user, password and pool
        // settings. A null attr adds the text "null" to the key. Entries are never removed here,
        // so each pool lasts as long as the manager.
        String key = new StringBuffer().append(driverClassName).append('\u0000')
                .append(url).append('\u0000').append(username).append('\u0000').append(password).append('\u0000').append(dbCPConnectPoolAttr == null ? null : dbCPConnectPoolAttr.toValueListString()).toString();
        DataSource ds = (DataSource) m_poolTable.get(key);
        if (ds == null) {
            ds = new BasicDataSource();
            ((BasicDataSource) ds).setDriverClassName(driverClassName);
            ((BasicDataSource) ds).setUrl(url);
            ((BasicDataSource) ds).setUsername(username);
            ((BasicDataSource) ds).setPassword(password);
            if (dbCPConnectPoolAttr == null) {
                // Missing pool settings fall back to the DBCPConnectionPoolAttr defaults. This
                // happens after the key is built, so the key still records null.
                dbCPConnectPoolAttr = new DBCPConnectionPoolAttr();
            }
            ((BasicDataSource) ds).setInitialSize(dbCPConnectPoolAttr.getInitialSize());
            ((BasicDataSource) ds).setMaxActive(dbCPConnectPoolAttr.getMaxActive());
            ((BasicDataSource) ds).setMaxIdle(dbCPConnectPoolAttr.getMaxIdle());
            ((BasicDataSource) ds).setMinIdle(dbCPConnectPoolAttr.getMinIdle());
            ((BasicDataSource) ds).setMaxWait(dbCPConnectPoolAttr.getMaxWait());
            ((BasicDataSource) ds).setTestOnBorrow(dbCPConnectPoolAttr.isTestOnBorrow());
            ((BasicDataSource) ds).setTestOnReturn(dbCPConnectPoolAttr.isTestOnReturn());

            ((BasicDataSource) ds).setTestWhileIdle(dbCPConnectPoolAttr.isTestWhileIdle());
            ((BasicDataSource) ds).setMinEvictableIdleTimeMillis(dbCPConnectPoolAttr.getMinEvictableIdleTimeMillis());
            ((BasicDataSource) ds).setTimeBetweenEvictionRunsMillis(dbCPConnectPoolAttr.getTimeBetweenEvictionRunsMillis());
            ((BasicDataSource) ds).setNumTestsPerEvictionRun(dbCPConnectPoolAttr.getNumTestsPerEvictionRun());


            String validationQuery = dbCPConnectPoolAttr.getValidationQuery();
            // With no configured validation query, one is derived from the database's system
            // tables. If none can be found, BasicDataSource gets no validation query.
            if (StringUtils.isBlank(validationQuery)) {
                BasicDataSource probeDataSource = new BasicDataSource();
                probeDataSource.setDriverClassName(driverClassName);
                probeDataSource.setUrl(url);
                probeDataSource.setUsername(username);
                probeDataSource.setPassword(password);
                validationQuery = getDefaultValidationQuery(probeDataSource);
                try {
                    probeDataSource.close();
                } catch (SQLException e) {
                }
            }
            if (StringUtils.isNotBlank(validationQuery)) {
                ((BasicDataSource) ds).setValidationQuery(validationQuery);
                FRContext.getLogger().log(Level.INFO, "ValidationQuery is " + validationQuery);
            }
            m_poolTable.put(key, ds);
        }
        return ds;
    }

    /**
     * Borrows a real connection from the given data source to inspect metadata. Returns null when the
     * database reports no SYSTEM TABLE type, has no named system table, or any metadata call
     * fails.
     */
    private String getDefaultValidationQuery(DataSource ds) {
        String defaultValidationQuery = null;
        Connection conn = null;
        try {
            conn = ds.getConnection();
            DatabaseMetaData metaData = conn.getMetaData();

            //首先检查是否有系统表没有就不去匹配了
            ResultSet resultSet = metaData.getTableTypes();
            boolean hasSystemTable = false;
            while (resultSet.next()) {
                String tableType = resultSet.getString("TABLE_TYPE");
                if ("SYSTEM TABLE".equals(tableType)) {
                    hasSystemTable = true;
                    break;
                }
            }
            resultSet.close();
            if (!hasSystemTable) {
                // Returning here still runs the finally block, so the probe connection is closed.
                return defaultValidationQuery;
            }
            //检查是否有可以查询的系统表
            ResultSet tablesResultSet = metaData.getTables(null, null, "%", new String[]{"SYSTEM TABLE"});
            while (tablesResultSet.next()) {
                String tableName = tablesResultSet.getString("TABLE_NAME");
                if (StringUtils.isNotBlank(tableName)) {
                    // Uses the first non-blank system table name. The condition 1 = 2 filters out
                    // every table row, so the query checks the connection without scanning data.
                    defaultValidationQuery = new StringBuffer().append("select count(*) from ").append(tableName).append(" where 1 = 2;").toString();
                    break;
                }
            }
            tablesResultSet.close();

        } catch (SQLException e) {
            defaultValidationQuery = null;
        } finally {
            // 归还探测用的连接
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                }
            }
        }
        return defaultValidationQuery;
    }


}
