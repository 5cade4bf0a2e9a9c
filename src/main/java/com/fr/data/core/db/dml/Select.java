/*
 * Builds a SELECT over one table with an optional column list and Where, and also acts as a
 * Fragment giving SQL text. genTmpSelectSQLString makes the SELECT ... FROM part;
 * toStatementSQLString and toNormalSQLString append the Where in its statement or normal form.
 * createPreparedStatement uses the statement form, prepares it and has the Where bind from
 * parameter 1.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class Select extends AbstractDML implements Fragment {
    /**
     * Kept in insertion order; an empty list selects *.
     */
    private List selectColumnNameList = new ArrayList();

    private Where where;

    public Select(Table table) {
        this(table, DialectFactory.getDefaultDialect());
    }

    /**
     * This and the one-argument constructor leave the Where null, so createPreparedStatement
     * returns null until setWhere is called or an empty Where is allowed.
     */
    public Select(Table t, Dialect dialect) {
        this(t, null, dialect);
    }

    public Select(Table table, Where where, Dialect dialect) {
        super(table, dialect);

        this.where = where;
    }

    public void addColumnName(String col) {
        if (col != null) {
            this.selectColumnNameList.add(col);
        }
    }

    public Where getWhere() {
        return this.where;
    }

    public void setWhere(Where where) {
        this.where = where;
    }

    public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
        if (conn == null) {
            FRContext.getLogger().log(Level.WARNING, "Connection can not be null.");
            return null;
        }

        if (this.table == null) {
            FRContext.getLogger().log(Level.WARNING, "Table can not be null");
            return null;
        }


        // The Where check applies to SELECT too; with the flag false and no Where, nothing is
        // prepared.
        if (!this.isEmptyWhereAllowed() && this.where == null) {
            FRContext.getLogger().log(Level.WARNING, "Where can not be null");
            return null;
        }

        String sql = toStatementSQLString(this.dialect);
        FRContext.getLogger().log(Level.INFO, sql.toString());

        PreparedStatement pstmt = conn.prepareStatement(sql);
        // If binding throws, bound stays false and finally closes the statement before the
        // exception leaves; on success the caller owns it.
        boolean bound = false;
        try {
            if (this.where != null) {
                this.where.applyColumnTypeValue(pstmt, 1);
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
     * The dialect argument only formats the Where; the column list and table name use the dialect
     * field through genTmpSelectSQLString.
     */
    public String toStatementSQLString(Dialect dialect) {
        if (this.table == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(genTmpSelectSQLString());
        if (this.where != null) {
            sb.append(this.where.toStatementSQLString(dialect));
        }

        return sb.toString();
    }

    /**
     * Same as toStatementSQLString but asks the Where for its normal form, which the prepared path
     * does not use.
     */
    public String toNormalSQLString(Dialect dialect) {
        if (this.table == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(genTmpSelectSQLString());
        if (this.where != null) {
            sb.append(this.where.toNormalSQLString(dialect));
        }

        return sb.toString();
    }

    /**
     * Fills a null dialect field with the default and keeps it, so later calls reuse it.
     */
    private String genTmpSelectSQLString() {
        if (this.dialect == null) {
            this.dialect = DialectFactory.getDefaultDialect();
        }

        int len = this.selectColumnNameList.size();
        String[] colNames = null;
        if (len == 0) {
            colNames = new String[] { "*" };
        } else {
            colNames = new String[len];
            for (int i = 0; i < len; i++) {
                colNames[i] = this.dialect.column2SQL((String) this.selectColumnNameList.get(i));
            }
        }

        // Columns a and b with an unquoting dialect give "SELECT a,b FROM " then the table text;
        // with no columns it is "SELECT * FROM " then the table text.
        String tableName = this.table.toStatementSQLString(this.dialect);
        String colList = "";

        StringBuffer toInsertSelectSQLSB = new StringBuffer();
        toInsertSelectSQLSB.append(" ");
        int colNamesLen = colNames.length;
        for (int i = 0; i < colNamesLen; i++) {
            toInsertSelectSQLSB.append(colNames[i]);
            if (i < colNamesLen - 1) {// 最后一个不添加“,”
                toInsertSelectSQLSB.append(",");
            }
        }
        toInsertSelectSQLSB.append(" ");
        colList = toInsertSelectSQLSB.toString();

        // Nothing follows the table text, so callers append the Where text directly; any
        // separating space must come from the Where.
        return new StringBuffer().append("SELECT").append(colList).append("FROM ").append(tableName).toString();
    }

    /**
     * Prints the SQL for an empty column list on a sample table, repeating genTmpSelectSQLString's
     * steps, so the output is SELECT * FROM and the table text.
     */
    public static void main(String[] args) {
        final List columnNames = new ArrayList();

        Table table = new Table("James", "Table");
        Dialect dialect = DialectFactory.getDefaultDialect();

        int columnNamesLen = columnNames.size();
        String[] colNames = null;
        if (columnNamesLen == 0) {
            colNames = new String[] { "*" };
        } else {
            colNames = new String[columnNamesLen];
            for (int i = 0; i < columnNamesLen; i++) {
                colNames[i] = dialect.column2SQL((String) columnNames.get(i));
            }
        }

        String tableName = table.toStatementSQLString(dialect);
        String colList = "";

        StringBuffer toInsertSelectSQLSB = new StringBuffer();
        toInsertSelectSQLSB.append(" ");
        int colNamesLen = colNames.length;
        for (int i = 0; i < colNamesLen; i++) {
            toInsertSelectSQLSB.append(colNames[i]);
            if (i < colNamesLen - 1) {// 最后一个不添加“,”
                toInsertSelectSQLSB.append(",");
            }
        }
        toInsertSelectSQLSB.append(" ");
        colList = toInsertSelectSQLSB.toString();

        String sql = new StringBuffer().append("SELECT").append(colList).append("FROM ").append(tableName).toString();

        System.out.println(sql);
    }
}
