/*
 * Submits a form report's data to a named database by turning a DML configuration into insert and
 * update statements and running them in one transaction. execute checks the inherited condition,
 * opens a connection and hands it to commitTODB. commitTODB asks the report to expand the stored
 * config, builds every statement before running any, and commits only if every unit succeeds,
 * otherwise rolling back. readXML fills the database name and config one tag per call, readOldXML
 * reads a second layout, and writeXML writes them back.
 */
package com.fr.report.write;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Update;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.Report;
import com.fr.report.core.FormException;
import com.fr.report.core.FormReport;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.DMLConfig;
import com.fr.report.write.config.IntelliDMLConfig;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

public class BuiltInSQLSubmiter extends AbstractSubmiter {
    /**
     * 数据库名称
     */
    private String dbName = null;

    /**
     * Template for the statements: either an IntelliDMLConfig built from Attributes and Column
     * tags, or any DMLConfig subclass named in XML. clone copies it so that clones do not share
     * it.
     */
    private DMLConfig dmlConfig;

    /**
     * Default Constructor.
     */
    public BuiltInSQLSubmiter() {

    }

    /**
     * 返回数据库名称.
     * @return 数据库名称
     */
    public String getDBName() {
        return this.dbName;
    }

    /**
     * 设置数据库名称.
     * @param dbName 数据库名称;
     */
    public void setDBName(String dbName) {
        this.dbName = dbName;
    }

    public DMLConfig getDmlConfig() {
        return dmlConfig;
    }

    public void setDmlConfig(DMLConfig dmlConfig) {
        this.dmlConfig = dmlConfig;
    }

    /**
     * Submit the data of the form report to the database.
     * @param report the specified entry report to read data.
     * @param parameterMap the parameters map
     */
    public void execute(Report report, Map parameterMap) throws Exception {
        try {
            //before execute, check conditon.
            super.execute(report, parameterMap);
        } catch (MismatchException me) {
            // A condition that is not met ends the submit quietly, before any connection is
            // opened.
            return;
        }

        // The DML config is expanded through FormReport.dealWithDMLConfig, so other report types
        // are rejected before connecting.
        if (!(report instanceof FormReport)) {
            throw new FormException("Application can only submit the data of form report.");
        }

        // 后台读取连接数据信息
        NameDatabaseConnection conn = new NameDatabaseConnection(this.dbName);

        Connection dbcon = null;
        try {
            dbcon = conn.createConnection();
        } catch (Exception e) {
            DBUtils.closeConnection(dbcon);
            throw new FormException("can't connect to Database: " + this.dbName + '\n' + e.getMessage(), e);
        }

        try {
            // Auto-commit is turned off so that all statements run in commitTODB form one
            // transaction; if this throws, the error is ignored, and commitTODB then skips its
            // explicit commit while auto-commit is still on.
            dbcon.setAutoCommit(false); // JDBC事务处理
            if (dbcon.getTransactionIsolation() != Connection.TRANSACTION_NONE) {
            }
        } catch (SQLException e) {
        }

        try {
            this.commitTODB(dbcon, (FormReport) report);
        } catch (Exception e) {
            throw new FormException("submiter error happens.\n" + e.getMessage(), e);
        } finally {
            // The connection is closed whether the submit succeeds or fails; any rollback has
            // already happened inside commitTODB.
            DBUtils.closeConnection(dbcon);
        }
    }

    /**
     * 调用JDBC实现更新数据集的方法.
     * @param con   数据库连接
     * @param report    表单报表
     */
    private void commitTODB(Connection con, FormReport report) throws Exception {
        // The report expands the stored config into the configs to run; a null result aborts the
        // submit, and execute wraps that in a FormException.
        DMLConfig[] configs = report.dealWithDMLConfig(dmlConfig);

        if (configs == null) {
            throw new Exception("No DML Configuration.");
        }

        // Every statement is generated before any is run, so an error during generation leaves the
        // database untouched.
        UID[] uids = new UID[configs.length];
        for (int i = 0; i < configs.length; i++) {
            DMLConfig config = configs[i];
            uids[i] = new UID();
            uids[i].dmls = config.generateDML(con);

        }

        // success becomes true only after all units have run and the commit has returned; any
        // exception before that leaves it false, so the finally block rolls back and the exception
        // still propagates.
        boolean success = false;
        try {
            for (int i = 0; i < uids.length; i++) {
                uids[i].executeDML(con);
            }

            if (!con.getAutoCommit()) {
                con.commit();
            }
            success = true;
        } finally {
            if (!success) {
                DBUtils.rollback(con);
            }
        }
    }

    /**
     * 按列名获得列类型.
     * @param columnNames   列名的列表
     * @param columnTypes   列类型的列表
     * @param columnName    指定列的列名
     * @return  列类型
     */
    private int getColumnType(String[] columnNames, int[] columnTypes, String columnName) {
        // Scans the parallel arrays and returns the type at the first index whose name matches, or
        // 0 when none does; columnTypes needs an entry at the matched index.
        for (int i = 0; i < columnNames.length; i++) {
            if (ComparatorUtils.equals(columnNames[i], columnName)) {
                return columnTypes[i];
            }
        }

        return 0;
    }


    /**
     * Holds the statements generated from one config. executeDML runs a single statement directly,
     * or for two statements treats them as an update plus an insert that runs only when the update
     * touches no row.
     */
    private static class UID {
        private DML[] dmls;

        public void executeDML(Connection con) throws SQLException {
            PreparedStatement ps = null;

            // A config that generated no statements is skipped, and arrays longer than two fall
            // through both branches unexecuted.
            if (dmls == null) {
                return;
            }

            if (dmls.length == 1){
                ps = dmls[0].createPreparedStatement(con);
                if (ps != null) {
                    ps.executeUpdate();
                }
                DBUtils.closeStatement(ps);
            } else if (dmls.length == 2) {
                // Example: an update matching no row returns 0, so needInsert becomes true and the
                // insert runs; an update returning 1 skips the insert. Without an update, or when
                // its statement is null, needInsert stays false and the insert never runs.
                boolean needInsert = false;

                Update update = null;
                Insert insert = null;

                for (int i = 0; i < dmls.length; i++) {
                    DML d = dmls[i];
                    if (d instanceof Update) {
                        update = (Update)d;
                    } else if (d instanceof Insert){
                        insert = (Insert)d;
                    }
                }

                // 先尝试更新, 没有更新到记录时再插入
                if (update != null) {
                    ps = update.createPreparedStatement(con);
                    if (ps != null) {
                        int res = ps.executeUpdate();
                        needInsert = res <= 0;
                    }
                    DBUtils.closeStatement(ps);
                }

                if (needInsert && insert != null) {
                    ps = insert.createPreparedStatement(con);
                    if (ps != null) {
                        ps.executeUpdate();
                    }
                    DBUtils.closeStatement(ps);
                }
            }
        }
    }

    /**
     * Read the xml content.
     * @param reader the specified xml reader
     * @see com.fr.base.xml.XMLReadable#readXML(com.fr.base.xml.XMLableReader)
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        String tmpString;
        String tagName;

        if (reader.isChildNode()) {
            tagName = reader.getTagName();

            // The class attribute names a DMLConfig subclass, created through its no-argument
            // constructor, that then reads its own content; any failure is only logged as a
            // warning and the current config is kept.
            if ("DMLConfig".equals(tagName) && (tmpString = reader.getAttr("class")) != null) {
                try {
                    DMLConfig dmlConfig = (DMLConfig) FRCoreContext.classForName(tmpString).newInstance();
                    reader.readXMLObject(dmlConfig);
                    setDmlConfig(dmlConfig);
                } catch (Exception e) {
                    FRContext.getLogger().warning(e.getMessage());
                }
            }

            // A table name here builds a new IntelliDMLConfig that replaces any config read
            // earlier; schemaName may stay null while the table is still set.
            if ("Attributes".equals(tagName)) {
                String dsName;
                if ((dsName = reader.getAttr("dsName")) != null) {
                    this.setDBName(dsName);
                }

                String schemaName = null;
                String tableName = null;
                String sc;
                if ((sc = reader.getAttr("schemaName")) != null) {
                    schemaName = sc;
                }

                String tn;
                if ((tn = reader.getAttr("tableName")) != null) {
                    tableName = tn;
                }

                if (tableName != null) {
                    IntelliDMLConfig idc = new IntelliDMLConfig();
                    idc.setTable(new Table(schemaName, tableName));
                    setDmlConfig(idc);
                }
            } else if ("Column".equals(tagName)) {
                String cn = null;
                boolean isk = false;
                boolean skiped = false;

                String nm;
                if ((nm = reader.getAttr("name")) != null) {
                    cn = nm;
                }

                String key;
                if ((key = reader.getAttr("isKey")) != null) {
                    isk = Boolean.valueOf(key).booleanValue();
                }

                String skip;
                if ((skip = reader.getAttr("skipUnmodified")) != null) {
                    skiped = Boolean.valueOf(skip).booleanValue();
                }

                // Columns attach only to an IntelliDMLConfig, so a Column tag that comes before
                // its Attributes tag, or after a DMLConfig of another type, is dropped.
                DMLConfig config = getDmlConfig();
                if (config instanceof IntelliDMLConfig) {
                    ((IntelliDMLConfig) config).addColumnConfig(new ColumnConfig(cn, readColumnValue(reader), isk, skiped));
                }
            }
        }
    }

    /**
     * Reads a column's value from its nested child element: a cell reference, a parameter or a
     * plain object. A later matching child overwrites an earlier one, and the result is whatever
     * the XMLObject holds when reading ends.
     */
    private Object readColumnValue(XMLableReader reader) {
        XMLObject xo;
        reader.readXMLObject(xo = new XMLObject(""){

            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    String tagName = reader.getTagName();

                    if ("ColumnRow".endsWith(tagName)) {
                        int column = 0;
                        int row = 0;

                        String c;
                        if ((c = reader.getAttr("column")) != null) {
                            column = Integer.parseInt(c);
                        }

                        String r;
                        if ((r = reader.getAttr("row")) != null) {
                            row = Integer.parseInt(r);
                        }

                        obj = ColumnRow.valueOf(column, row);
                    } else if ("Parameter".equals(tagName)) {
                        obj = ReportXMLUtils.readParameter(reader);
                    } else if ("Object".equals(tagName) || "O".equals(tagName)) {
                        obj = ReportXMLUtils.readObject(reader);
                    }

                }
            }
        });

        return xo.getObject();
    }

    /**
     * Read the xml content<br>
     * for old version.
     * @param reader the specified xml reader
     * @see com.fr.base.xml.XMLReadable#readXML(com.fr.base.xml.XMLableReader)
     */
    public void readOldXML(XMLableReader reader) {
        // Reads a layout where the element's own attributes create a fresh IntelliDMLConfig with
        // an optional table that has no schema. Each Column child then adds a column config that
        // never skips unmodified values.
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isAttr()) {
                    String dsName;
                    if ((dsName = reader.getAttr("dsName")) != null) {
                        BuiltInSQLSubmiter.this.setDBName(dsName);
                    }

                    // A new config is created each time attributes are seen, discarding any
                    // columns added before.
                    IntelliDMLConfig idc = new IntelliDMLConfig();
                    BuiltInSQLSubmiter.this.setDmlConfig(idc);

                    String tn;
                    if ((tn = reader.getAttr("tableName")) != null) {
                        idc.setTable(new Table(tn));
                    }
                }

                if (reader.isChildNode() && "Column".equals(reader.getTagName())) {
                    String cn = null;
                    boolean ipk = false;

                    String nm;
                    if ((nm = reader.getAttr("name")) != null) {
                        cn = nm;
                    }

                    String pk;
                    if ((pk = reader.getAttr("isKey")) != null) {
                        ipk = Boolean.valueOf(pk).booleanValue();
                    }

                    dmlConfig.addColumnConfig(new ColumnConfig(cn, readColumnValue(reader), ipk, false));
                }
            }
        });
    }

    public void writeXML(PrintWriter writer) {
        // The Attributes tag is written even without a database name; the config writes its own
        // columns, and the condition comes last.
        writer.println("<Attributes dsName=\"" + BaseXMLUtils.xmlAttrEncode(this.getDBName()) + "\" />");
        if (this.dmlConfig != null) {
            dmlConfig.writeXML(writer);
        }
        super.writeXML(writer);
    }

    public String toString() {
        return this.dmlConfig == null ? "" : this.dmlConfig.toString();
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the config is cloned separately to keep the copy
        // independent.
        BuiltInSQLSubmiter submiter = (BuiltInSQLSubmiter)super.clone();
        if (this.dmlConfig != null) {
            submiter.dmlConfig = (DMLConfig) this.dmlConfig.clone();
        }
        return submiter;
    }
}
