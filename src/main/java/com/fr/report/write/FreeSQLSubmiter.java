/*
 * Submitter that runs one configured SQL string against a named database once the inherited
 * condition holds. execute returns quietly when the condition fails or either setting is missing.
 * Otherwise it opens a connection, runs the statement as written, and closes both the statement
 * and the connection in its finally block. readXML takes the database name from a DBName tag or a
 * Database connection element and the SQL from an SQL tag, one tag per call; writeXML writes the
 * name and the SQL back in CDATA.
 */
package com.fr.report.write;

import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.Report;
import com.fr.report.core.FormException;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

public class FreeSQLSubmiter extends AbstractSubmiter {
    /**
     * 数据库名
     */
    private String dbName;

    /**
     * 自定义SQL语句
     */
    private String sql;

    /**
     * 返回数据库名称.
     * @return 数据库名称
     */
    public String getDBName() {
        return dbName;
    }

    /**
     * 设置数据库名称.
     * @param dbName 数据库名称
     */
    public void setDBName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * 返回自定义SQL语句
     * @return 自定义SQL语句
     */
    public String getSQL() {
        return sql;
    }

    /**
     * 设置自定义SQL语句
     * @param sql 自定义SQL语句
     */
    public void setSQL(String sql) {
        this.sql = sql;
    }

    /**
     * Execute the custom SQL statement on the named database.
     * @param report the specified entry report to read data.
     * @param parameterMap the parameters map
     */
    public void execute(Report report, Map parameterMap) throws Exception {
        try {
            //before execute, check conditon.
            super.execute(report, parameterMap);
        } catch (MismatchException me) {
            return;
        }

        // Both the database name and the SQL must be set; if either is null, the submit does
        // nothing.
        if (dbName == null || sql == null) {
            return;
        }

        NameDatabaseConnection conn = new NameDatabaseConnection(this.dbName);

        Connection dbcon = null;
        try {
            dbcon = conn.createConnection();
        } catch (Exception e) {
            if (dbcon != null) {
                DBUtils.rollback(dbcon);
            }
            throw new FormException("can't connect to Database: " + this.dbName + '\n' + e.getMessage(), e);
        }

        Statement stmt = null;
        try {
            stmt = dbcon.createStatement();
            // The SQL runs exactly as stored, with no values bound from the report or
            // parameterMap; the connection's auto-commit setting is left as created, and it
            // decides whether the change is kept.
            stmt.execute(sql);
        } catch (Exception e) {
            if (dbcon != null) {
                DBUtils.rollback(dbcon);
            }
            throw new FormException("submiter error happens.\n" + e.getMessage(), e);
        } finally {
            // Runs after success or failure, so the statement and connection are released either
            // way.
            DBUtils.closeStatement(stmt);
            if (dbcon != null) {
                DBUtils.closeConnection(dbcon);
            }
        }
    }

    /**
     * Read the xml content.
     *
     * @param reader xml reader
     * @see com.fr.base.xml.XMLReadable#readXML(com.fr.base.xml.XMLableReader)
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        String tmpString;
        String tagName;

        if (reader.isChildNode()) {
            tagName = reader.getTagName();

            if ("DBName".equals(tagName)) {
                if ((tmpString = reader.getElementValue()) != null) {
                    this.setDBName(tmpString);
                }
            } else if ("SQL".equals(tagName)) {
                if ((tmpString = reader.getElementValue()) != null) {
                    this.setSQL(tmpString);
                }
            }
            else if ("Database".equals(tagName)) {
                // The connection element must read back as a NameDatabaseConnection, otherwise the
                // cast throws; only its name is kept.
                setDBName(((NameDatabaseConnection) DataXMLUtils.readXMLConnection(reader)).getName());
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        if (this.getDBName() != null) {
            writer.println("<DBName><![CDATA[" + this.getDBName() + "]]></DBName>");
        }
        if (this.getSQL() != null) {
            writer.println("<SQL><![CDATA[" + this.getSQL() + "]]></SQL>");
        }
        super.writeXML(writer);
    }
}
