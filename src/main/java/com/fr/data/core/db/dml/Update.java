/*
 * Builds a parameterized UPDATE ... SET col=?, ... followed by an optional Where, from parallel
 * lists of column names, JDBC types and values. createPreparedStatement refuses to build without a
 * connection, a table, at least one SET column, or a Where unless empty Where is allowed; it binds
 * SET values from index 1 and the Where's values right after them. main prints the SQL for a
 * sample table and Where.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class Update extends AbstractDML {
    /**
     * Parallel lists: index i of each gives one SET column's name, type and value.
     */
    private List updateColumnNameList = new ArrayList();

    private IntList updateColumnTypeList = new IntList();

    private List updateColumnValueList = new ArrayList();

    private Where where;

    public Update(Table table) {
        this(table, DialectFactory.getDefaultDialect());
    }

    public Update(Table table, Dialect dialect) {
        this(table, null, dialect);
    }

    public Update(Table table, Where where, Dialect dialect) {
        super(table, dialect);

        this.where = where;
    }

    public Where getWhere() {
        return this.where;
    }

    public void setWhere(Where where) {
        this.where = where;
    }

    public void addColumn(String col, int colType, Object value) {
        // A null name is dropped so the three lists stay aligned.
        if (col == null) {
            return;
        }

        this.updateColumnNameList.add(col);
        this.updateColumnTypeList.add(colType);
        this.updateColumnValueList.add(value);
    }

    public boolean isEmptySet() {
        return this.updateColumnNameList.isEmpty();
    }

    // 更新的预备语句。
    public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
        if (conn == null) {
            FRContext.getLogger().log(Level.WARNING, "Connection can not be null.");
            return null;
        }

        if (this.table == null) {
            FRContext.getLogger().log(Level.WARNING, "Table can not be null");
            return null;
        }

        // An UPDATE with nothing to SET is refused, returning null after a warning.
        if (this.isEmptySet()) {
            FRContext.getLogger().log(Level.WARNING, "Update column can not be null");
            return null;
        }

        // As with Delete, a missing Where would update every row, so it is refused unless
        // explicitly allowed.
        if (!this.isEmptyWhereAllowed() && this.where == null) {
            FRContext.getLogger().log(Level.WARNING, "Where can not be null");
            return null;
        }

        if (this.dialect == null) {
            this.dialect = DialectFactory.getDefaultDialect();
        }

        int len = this.updateColumnNameList.size();
        String[] colNames = new String[len];
        for (int i = 0; i < len; i++) {
            // Each entry becomes name=?, so with double quotes a gives "A"=?.
            colNames[i] = new StringBuffer().append(this.dialect.column2SQL((String) this.updateColumnNameList.get(i))).append("=?").toString();
        }

        String tableName = this.table.toStatementSQLString(this.dialect);
        String colList = "";
        // The Where text is appended right after the SET list with no added space; the list's
        // trailing space separates them.
        String whereStr = this.where == null ? "" : this.where.toStatementSQLString(this.dialect);

        // 拼接为 " JSPEED=?, FFJSS=? " 注意：前后的空格分别为 " JSPEED=?" ，和"FFJSS=? "
        StringBuffer toUpdateSQLSB = new StringBuffer();
        toUpdateSQLSB.append(" ");
        int colNamesLen = colNames.length;
        for (int i = 0; i < colNamesLen; i++) {
            toUpdateSQLSB.append(colNames[i]);
            if (i < colNamesLen - 1) {//最后一个不拼“,”
                toUpdateSQLSB.append(",");
            }
        }
        // The closing space separates the last name=? from the Where text appended next.
        toUpdateSQLSB.append(" ");
        colList = toUpdateSQLSB.toString();

        // UPDATE table_0  SET JSPEED=?, FFJSS=?  WHERE (FID='I2I8R01')  
        StringBuffer sb = new StringBuffer().append("UPDATE ").append(tableName).append(" SET").append(colList).append(whereStr);

        // For columns a and b with an unquoting dialect the logged text is UPDATE, the table text,
        // SET a=?,b=? and then the Where text.
        FRContext.getLogger().log(Level.INFO, sb.toString());

        PreparedStatement pstmt = conn.prepareStatement(sb.toString());
        // If any bind throws, bound stays false and finally closes the statement before the
        // exception propagates; otherwise the caller owns it.
        boolean bound = false;
        try {
            for (int i = 0; i < len; i++) {
                // SET values take parameters 1 to len in list order.
                DBUtils.applyColumnTypeValue(pstmt, i + 1, this.updateColumnTypeList.get(i), this.updateColumnValueList.get(i));
            }

            if (this.where != null) {
                // The Where starts at len + 1: with two SET columns its values begin at parameter
                // 3, matching its placeholders' place after the SET list.
                this.where.applyColumnTypeValue(pstmt, len + 1);
            }
            bound = true;
        } finally {
            if (!bound) {
                DBUtils.closeStatement(pstmt);
            }
        }

        return pstmt;
    }

    /**
     * Prints the UPDATE text for columns A to C and a Where on column D, repeating
     * createPreparedStatement's string building without a connection.
     */
    public static void main(String[] args) {
        Dialect dialect = DialectFactory.getDefaultDialect();

        final List columnNames = new ArrayList() {
            {
                add("A");
                add("B");
                add("C");
            }
        };

        Table table = new Table("James", "Table");
        Where where = new Where();
        where.addColumn("D", "");

        int len = columnNames.size();
        String[] colNames = new String[len];
        for (int i = 0; i < len; i++) {
            colNames[i] = new StringBuffer().append(dialect.column2SQL((String) columnNames.get(i))).append("=?").toString();
        }

        String tableName = table.toStatementSQLString(dialect);
        String colList = "";
        String whereStr = where == null ? "" : where.toStatementSQLString(dialect);

        // 拼接为 " JSPEED=?, FFJSS=? " 注意：前后的空格分别为 " JSPEED=?" ，和"FFJSS=? "
        StringBuffer toUpdateSQLSB = new StringBuffer();
        toUpdateSQLSB.append(" ");
        int colNamesLen = colNames.length;
        for (int i = 0; i < colNamesLen; i++) {
            toUpdateSQLSB.append(colNames[i]);
            if (i < colNamesLen - 1) {//最后一个不拼“,”
                toUpdateSQLSB.append(",");
            }
        }
        toUpdateSQLSB.append(" ");
        colList = toUpdateSQLSB.toString();

        // UPDATE table_0  SET JSPEED=?, FFJSS=?  WHERE (FID='I2I8R01')  
        StringBuffer sb = new StringBuffer().append("UPDATE ").append(tableName).append(" SET").append(colList).append(whereStr);

        System.out.println(sb.toString());
    }
}
