/*
 * Builds a parameterized INSERT from columns added one at a time, kept in three parallel lists of
 * name, JDBC type and value. createPreparedStatement rejects missing input, skips an all-blank
 * row, quotes names through the dialect, writes one ? per column and binds values in list order
 * from index 1. main prints the same SQL text for a sample table.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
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

public class Insert extends AbstractDML {
    /**
     * The three lists are filled and cleared together, so index i names the same column in each.
     */
    private List columnNameList = new ArrayList();

    private IntList columnTypeList = new IntList();

    private List columnValueList = new ArrayList();

    public Insert(Table table) {
        this(table, DialectFactory.getDefaultDialect());
    }

    public Insert(Table table, Dialect dialect) {
        super(table, dialect);
    }

    public void addColumn(String col, int colType, Object value) {
        // A null name adds nothing, keeping the three lists the same length.
        if (col == null) {
            return;
        }

        this.columnNameList.add(col);
        this.columnTypeList.add(colType);
        this.columnValueList.add(value);
    }

    public void clearAllColumn() {
        this.columnNameList.clear();
        this.columnTypeList.clear();
        this.columnValueList.clear();
    }

    // insert语句。
    public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
        // Missing connection, table or columns give null without logging.
        if (conn == null || this.table == null) {
            return null;
        }

        if (this.columnNameList.isEmpty()) {
            return null;
        }

        // 如果所有值都是null，或空字符串，就不插入数据
        boolean blankInsert = true;
        // A row counts as blank when every value is null or a blank String; any other value, such
        // as 0 or false, ends the scan. So values (null, "") return null, while (null, 0) is
        // inserted.
        int len = this.columnValueList.size();
        for (int i = 0; i < len; i++) {
            Object value = this.columnValueList.get(i);
            if (value != null) {
                if (value instanceof String) {
                    if (!StringUtils.isBlank((String) value)) {
                        blankInsert = false;
                        break;
                    }
                } else {
                    blankInsert = false;
                    break;
                }
            }
        }

        if (blankInsert) {
            return null;
        }

        // A null dialect is replaced with the default and kept in the field for later calls.
        if (this.dialect == null) {
            this.dialect = DialectFactory.getDefaultDialect();
        }

        len = this.columnNameList.size();
        String[] colNames = new String[len];
        String[] colValues = new String[len];
        for (int i = 0; i < len; i++) {
            // Each name goes through column2SQL, so with a double-quote dialect a becomes "A";
            // values are never written into the text, only ? placeholders.
            colNames[i] = this.dialect.column2SQL((String) this.columnNameList.get(i));
            colValues[i] = "?";
        }

        String tableName = this.table.toStatementSQLString(this.dialect);
        String nameList = "", valueList = "";
        StringBuffer toInsertNameListSB = new StringBuffer();
        StringBuffer toInsertValuesListSB = new StringBuffer();

        // With an unquoting dialect and columns a and b, the two buffers give " (a,b) " and "
        // (?,?) "; the surrounding spaces keep the pieces apart once concatenated.
        toInsertNameListSB.append(" (");// 括号之间带一个空格“ ”。
        int colNamesLen = colNames.length;
        for (int j = 0; j < colNamesLen; j++) {
            toInsertNameListSB.append(colNames[j]);
            if (j < colNamesLen - 1) {// 最后一个不添加“,“
                toInsertNameListSB.append(",");
            }
        }
        toInsertNameListSB.append(") ");
        nameList = toInsertNameListSB.toString();

        toInsertValuesListSB.append(" (");
        int colValuesLen = colValues.length;
        for (int j = 0; j < colValuesLen; j++) {
            toInsertValuesListSB.append(colValues[j]);
            if (j < colValuesLen - 1) {
                toInsertValuesListSB.append(",");
            }
        }
        toInsertValuesListSB.append(") ");
        valueList = toInsertValuesListSB.toString();

        // 生成的insert语句。
        StringBuffer sqlSB = new StringBuffer().append("INSERT INTO ").append(tableName).append(nameList).append("VALUES").append(valueList);
        // The text reads INSERT INTO, the table text, then the name list, VALUES and the
        // placeholder list; it holds no values, so none reach the log.
        FRContext.getLogger().log(Level.INFO, sqlSB.toString());

        PreparedStatement pstmt = conn.prepareStatement(sqlSB.toString());
        // If any bind throws, bound stays false and finally closes the statement before the
        // exception propagates; otherwise the caller owns it.
        boolean bound = false;
        try {
            for (int i = 0; i < len; i++) {
                // Parameter i+1 gets the type and value stored at index i, so placeholder order
                // matches name order.
                DBUtils.applyColumnTypeValue(pstmt, i + 1, this.columnTypeList.get(i), this.columnValueList.get(i));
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
     * Prints the INSERT text for columns A to D on a sample table, repeating
     * createPreparedStatement's building steps without a connection or binding.
     */
    public static void main(String[] args) {
        final List columnNames = new ArrayList() {
            {
                add("A");
                add("B");
                add("C");
                add("D");
            }
        };

        Dialect dialect = DialectFactory.getDefaultDialect();
        Table table = new Table("James", "TableXXX");

        int columnNamesLen = columnNames.size();
        String[] colNames = new String[columnNamesLen];
        String[] colValues = new String[columnNamesLen];
        for (int i = 0; i < columnNamesLen; i++) {
            colNames[i] = dialect.column2SQL((String) columnNames.get(i));
            colValues[i] = "?";
        }

        String tableName = table.toStatementSQLString(dialect);
        String nameList = "", valueList = "";
        StringBuffer toInsertNameListSB = new StringBuffer();
        StringBuffer toInsertValuesListSB = new StringBuffer();

        toInsertNameListSB.append(" (");// 括号之间带一个空格“ ”。
        int colNamesLen = colNames.length;
        for (int j = 0; j < colNamesLen; j++) {
            toInsertNameListSB.append(colNames[j]);
            if (j < colNamesLen - 1) {// 最后一个不添加“,“
                toInsertNameListSB.append(",");
            }
        }
        toInsertNameListSB.append(") ");
        nameList = toInsertNameListSB.toString();

        toInsertValuesListSB.append(" (");
        int colValuesLen = colValues.length;
        for (int j = 0; j < colValuesLen; j++) {
            toInsertValuesListSB.append(colValues[j]);
            if (j < colValuesLen - 1) {
                toInsertValuesListSB.append(",");
            }
        }
        toInsertValuesListSB.append(") ");
        valueList = toInsertValuesListSB.toString();

        // 生成的insert语句。
        StringBuffer sqlSB = new StringBuffer().append("INSERT INTO ").append(tableName).append(nameList).append("VALUES").append(valueList);

        System.out.println(sqlSB.toString());
    }

}
