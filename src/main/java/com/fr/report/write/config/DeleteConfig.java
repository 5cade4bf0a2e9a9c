/*
 * Builds a single Delete statement whose where condition comes only from the key columns; non-key
 * columns are ignored.
 */
package com.fr.report.write.config;

import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Where;

import java.io.PrintWriter;
import java.sql.Connection;

/**
 * 删除语句的配置信息(因为删除语句里的字段信息都是由where条件里的key信息配置出来，所以不需要再加上其他字段信息)
 * 封装了删除语句的对象Delete类
 */
public class DeleteConfig extends AbstractDMLConfig {

    /**
     * 生成删除语句的对象
     * @param conn 数据库连接
     * @return 删除语句的对象，若无where条件，则返回null
     */
    public DML[] generateDML(Connection conn) {
        // Without a key column or a table the result is null, so a delete with no where condition
        // is never produced.
        Where where = generateWhere(conn);

        if (where == null || table == null) {
            return null;
        }

        Dialect dialect = DialectFactory.generateDialect(conn);
        Delete delete = new Delete(table, dialect);
        delete.setWhere(where);
        return new Delete[]{delete};
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
    }

    public void writeXML(PrintWriter writer) {
        // The concrete class name is written as the class attribute, wrapped around the shared
        // table and column XML.
        writer.println("<DMLConfig class=\"" + this.getClass().getName() + "\">");
        super.writeXML(writer);
        writer.println("</DMLConfig>");
    }

}
