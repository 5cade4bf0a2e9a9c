/*
 * Builds one Update statement that sets the non-key columns of the rows matched by the key
 * columns. Each column's SQL type is looked up through the inherited cache.
 */
package com.fr.report.write.config;

import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;

import java.io.PrintWriter;
import java.sql.Connection;

/**
 * 更新语句的配置信息
 * 封装了更新语句的对象Update类
 */
public class UpdateConfig extends AbstractDMLConfig {

    /**
     * 生成更新语句的对象
     * @param conn 数据库连接
     * @return 更新语句的对象，若无where条件或字段，则返回null
     */
    public DML[] generateDML(Connection conn) {
        Where where = generateWhere(conn);

        // Without a key column there is no where condition, so null is returned rather than an
        // update of every row.
        if (where == null || table == null) {
            return null;
        }

        int columnCount = getColumnConfigCount();
        if (columnCount == 0) {
            return null;
        }

        Dialect dialect = DialectFactory.generateDialect(conn);
        Update update = new Update(table, where, dialect);

        for (int i = 0; i < columnCount; i++) {
            ColumnConfig columnConfig = getColumnConfig(i);
            // Key columns form the where condition and are not set.
            if (columnConfig.isKey()) {
                continue;
            }

            String columnName = columnConfig.getColumnName();
            Object columnValue = columnConfig.getColumnValue();
            // An unchanged column is left out of the set list entirely.
            if (columnValue instanceof ColumnConfig.SKIP) {
                continue;
            }

            int columnType = getColumnType(columnName, conn);
            update.addColumn(columnName, columnType, columnValue);
        }

        // Example: key id=1 with name as SKIP("a") leaves nothing to set, so the result is null
        // instead of an empty update.
        if (update.isEmptySet()) {
            return null;
        }

        return new Update[]{update};
    }

    /**
     * 读取XML
     * @param reader 输入流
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
     * 转化为string对象
     * @return string对象
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Renders as "update ", then the table's text and the column list, e.g. "... (id, age)
        // values(1, 3)"; key columns appear in the list too.
        sb.append("update ").append(table).append(" ").
                append(super.toString());
        return sb.toString();
    }

}
