/*
 * Holds a database connection, a schema and a table name, and builds an object list from that
 * table. createDCL wraps a select statement, built from the schema and table name, in a
 * DBTableData. It hands that to the inherited createTDL, which calls the subclass's createObject
 * for each row. Equality compares the three fields.
 */
package com.fr.data;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.DatabaseConnection;

import java.util.List;

/**
 * 根据数据库连接中的表创建对象列表.
 */
public abstract class AbstractDatabaseConnectionList extends ObjectCreator {
    protected DatabaseConnection databaseConnection;
    protected String tableName;
    protected String schema;

    public DatabaseConnection getDatabaseConnection() {
        return databaseConnection;
    }

    public void setDatabaseConnection(DatabaseConnection databaseConnection) {
        this.databaseConnection = databaseConnection;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    /**
     * 获取表名称.
     * @return 表名称.
     *
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 设置表名称.
     * @param tableName 表名称.
     *
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    /**
     * 创建表的字典键列表.
     * @return 字典键的列表
     */
    public List createDCL(){
        // A new DBTableData is built on each call, so the table is previewed again every time and
        // reflects the current field values.
        return createTDL(new DBTableData(databaseConnection, DataUtils.createSelectSQL(schema, tableName)));
    }    

    /**
     * 判断两个对象是否相同，只有在模式、表名和数据库连接都相同时才是相同的
     * @param obj 需要比较的对象.
     * @return 是否相同
     */
    public boolean equals(Object obj) {
        // Only instanceof AbstractDatabaseConnectionList is checked, so two different subclasses
        // with the same schema, table name and connection count as equal.
        return obj instanceof AbstractDatabaseConnectionList &&
                ComparatorUtils.equals(schema, ((AbstractDatabaseConnectionList) obj).schema) &&
                ComparatorUtils.equals(tableName, ((AbstractDatabaseConnectionList) obj).tableName) &&
                ComparatorUtils.equals(databaseConnection, ((AbstractDatabaseConnectionList) obj).databaseConnection);
    }
}
