/*
 * Builds statements that either update an existing row or insert a new one. An Insert of every
 * column is built first. When key columns exist, an Update of the non-key, non-skipped columns is
 * placed before it. Both statements get their columns through addColumn2DML, which uses the
 * inherited type lookup.
 */
package com.fr.report.write.config;

import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;

import java.io.PrintWriter;
import java.sql.Connection;

/**
 * 此类表示一个智能DML语句生成配置，所谓智能指：
 * 首先按配置好的字段及字段值生成Insert语句，
 * 然后按配置好的主键字段构造Where条件，若能生成且有
 * 字段要修改，则生成Update语句，
 * 否则只生成Insert语句
 */
public class IntelliDMLConfig extends AbstractDMLConfig {

    /**
     * 生成DML语句
     *
     * @param conn 数据库连接
     */
    public DML[] generateDML(Connection conn) {
        // With no columns or no table the result is null.
        if (getColumnConfigCount() == 0 || table == null) {
            return null;
        }

        Dialect dialect = DialectFactory.generateDialect(conn);
        Insert insert = new Insert(table, dialect);
        // 将字段及其值加到Insert
        addColumn2DML(insert, conn);

        Where where = generateWhere(conn);
        if (where != null) {
            Update update = new Update(table, where, dialect);

            addColumn2DML(update, conn);
            // The Update is returned only when it sets at least one column. Example: key id=1,
            // name as SKIP("a") and age=3 give an Update setting age where id=1, followed by an
            // Insert of id, name and age with the values 1, a and 3.
            if (!update.isEmptySet()) {
                return new DML[]{update, insert};
            }
        }

        // Without key columns, or when every non-key column is skipped, only the Insert is
        // returned.
        return new DML[]{insert};
    }

    /**
     * dml must be an Update or an Insert, because anything that is not an Update is cast to
     * Insert.
     */
    private void addColumn2DML(DML dml, Connection conn) {
        Update update = null;
        Insert insert = null;
        if (dml instanceof Update) {
            update = (Update) dml;
        } else {
            insert = (Insert) dml;
        }

        for (int i = 0; i < getColumnConfigCount(); i++) {
            ColumnConfig columnConfig = getColumnConfig(i);

            // Key columns belong to the where condition, so the Update does not set them; the
            // Insert does include them.
            if (update != null && columnConfig.isKey()) {
                continue;
            }

            String columnName = columnConfig.getColumnName();
            Object value = columnConfig.getColumnValue();
            // An unmodified column is left out of the Update; the Insert takes its current value.
            if (value instanceof ColumnConfig.SKIP) {
                if (update != null) {
                    continue;
                }
                value = ((ColumnConfig.SKIP) value).currentValue;
            }

            // Unlike InsertConfig, this passes null and empty values on to the statement.
            int sqlType = getColumnType(columnName, conn);
            if (insert != null) {
                insert.addColumn(columnName, sqlType, value);
            } else {
                update.addColumn(columnName, sqlType, value);
            }
        }

    }

    /**
     * 从XML读取相关属性
     *
     * @param reader XML读取类
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
    }

    /**
     * 将当前对象写入到XML中
     *
     * @param writer 输出流
     */
    public void writeXML(PrintWriter writer) {
        writer.println("<DMLConfig class=\"" +
                this.getClass().getName() + "\">");

        super.writeXML(writer);

        writer.println("</DMLConfig>");
    }

    /**
     * 返回相关的字符串
     *
     * @return 相关的字符串
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("update/insert into ");
        sb.append(table == null ? "null" : table.toString());
        sb.append(" ");
        sb.append(super.toString());
        return sb.toString();
    }
}
