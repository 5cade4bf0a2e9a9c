/*
 * Builds one Insert statement for the table from the configured columns, key columns included.
 * Each column's SQL type is looked up through the inherited column type cache.
 */
package com.fr.report.write.config;

import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Insert;
import com.fr.report.script.Primitive;

import java.io.PrintWriter;
import java.sql.Connection;

/**
 * 插入语句的配置信息
 * 封装了插入语句的对象Insert类
 */
public class InsertConfig extends AbstractDMLConfig {

    /**
     * 生成插入语句的对象
     * @param conn 数据库连接
     * @return 插入语句的对象，若无字段或表为null，则返回null
     */
    public DML[] generateDML(Connection conn) {
        int columnCount = getColumnConfigCount();
        // With no columns or no table the result is null rather than an empty statement.
        if (columnCount == 0 || table == null) {
            return null;
        }

        Dialect dialect = DialectFactory.generateDialect(conn);
        Insert insert = new Insert(table, dialect);

        for (int i = 0; i < columnCount; i++) {
            ColumnConfig columnConfig = getColumnConfig(i);
            Object value = columnConfig.getColumnValue();
            // the columnValue type might be SKIP, see ColumnConfig.SKIP
            if (value instanceof ColumnConfig.SKIP) {
                // An insert writes the whole row, so a skipped column still contributes its
                // current value.
                value = ((ColumnConfig.SKIP) value).currentValue;
            }
            // Null, Primitive.NULL and empty-string values are left out of the insert. If every
            // value is left out, an Insert with no columns is still returned.
            if (value == null || value == Primitive.NULL ||
                    (value instanceof String && ((String) value).length() == 0)) {
                continue;
            }

            String columnName = columnConfig.getColumnName();
            insert.addColumn(columnName,
                    getColumnType(columnName, conn),
                    value);
        }
        // 只需要返回一个Insert对象
        return new Insert[]{insert};
    }

    /**
     * 读取xml
     * @param reader 读取流
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
    }

    /**
     * 输出xml
     * @param writer 输出流
     */
    public void writeXML(PrintWriter writer) {
        writer.println("<DMLConfig class=\"" +
                this.getClass().getName() + "\">");

        super.writeXML(writer);

        writer.println("</DMLConfig>");
    }

    /**
     * 转化成string对象
     * @return string对象
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Renders as "insert into ", then the table's text and the column list, e.g. "... (a, b)
        // values(1, 2)".
        sb.append("insert into ").append(table).append(" ").
                append(super.toString());
        return sb.toString();
    }

}
