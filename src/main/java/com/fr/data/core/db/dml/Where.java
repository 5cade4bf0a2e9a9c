/*
 * Builds a WHERE clause from columns added in order, in two forms: with ? placeholders for a
 * PreparedStatement, or with the values written out as literals for display. Four parallel lists
 * hold the name, SQL type, operator and value of each column. applyColumnTypeValue binds in the
 * same column order and skips the same null values as the placeholder text, so the bound indexes
 * match its ? marks.
 */
package com.fr.data.core.db.dml;

import com.fr.base.core.list.IntList;
import com.fr.data.core.Compare;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.report.script.Primitive;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The key columns of a row joined by AND, as in " WHERE A=? AND B IS NULL". Values are bound as
 * parameters; a null value is tested with IS NULL and takes no parameter.
 */
public class Where implements Fragment {
    /**
     * The four lists stay the same length and index-aligned, because addColumn adds to all of them
     * or to none.
     */
    private List columnNameList = new ArrayList();
    private IntList columnTypeList = new IntList();
    private IntList opList = new IntList();
    private List columnValueList = new ArrayList();

    public Where() {
    }

    /**
     * op is an operator code of Compare; 0 is EQUAL.
     */
    public void addColumn(String col, int sqlType, int op, Object value) {
        if (col == null) {
            return;
        }
        this.columnNameList.add(col);
        this.columnTypeList.add(sqlType);
        this.opList.add(op);
        this.columnValueList.add(value);
    }

    /**
     * Uses equality, and passes SQL type 0 on to DBUtils when binding.
     */
    public void addColumn(String col, Object value) {
        this.addColumn(col, 0, Compare.EQUALS, value);
    }

    public String toStatementSQLString(Dialect dialect) {
        return this.toSQLString(dialect, false);
    }

    public String toNormalSQLString(Dialect dialect) {
        return this.toSQLString(dialect, true);
    }

    /**
     * Binds every non-null value from startIndex on, in column order.
     */
    public void applyColumnTypeValue(PreparedStatement ps, int startIndex) throws SQLException {
        // A null value produced IS NULL with no placeholder, so it is skipped without advancing
        // the index. For example, A=5, B=null, C='x' from index 1 binds 5 at 1 and 'x' at 2.
        int index = startIndex;
        for (int i = 0; i < this.columnValueList.size(); i++) {
            Object value = this.columnValueList.get(i);
            if (isNullValue(value)) {
                continue;
            }
            DBUtils.applyColumnTypeValue(ps, index++, this.columnTypeList.get(i), value);
        }
    }

    private String toSQLString(Dialect dialect, boolean literal) {
        // With no columns the clause is empty, so appending it leaves the statement without a
        // WHERE.
        if (this.columnNameList.isEmpty()) {
            return "";
        }
        if (dialect == null) {
            dialect = DialectFactory.getDefaultDialect();
        }
        StringBuffer sb = new StringBuffer(" WHERE ");
        for (int i = 0; i < this.columnNameList.size(); i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(dialect.column2SQL((String) this.columnNameList.get(i)));
            Object value = this.columnValueList.get(i);
            int op = this.opList.get(i);
            if (isNullValue(value)) {
                // Only NOT_EQUAL becomes IS NOT NULL; every other operator on a null value becomes
                // IS NULL.
                sb.append(op == Compare.NOT_EQUAL ? " IS NOT NULL" : " IS NULL");
                continue;
            }
            sb.append(operator(op));
            if (!literal) {
                sb.append("?");
            } else if (value instanceof Number || value instanceof Boolean) {
                sb.append(value);
            } else {
                // Other values go out in single quotes with inner quotes doubled, so it's becomes
                // 'it''s'.
                sb.append("'").append(value.toString().replaceAll("'", "''")).append("'");
            }
        }
        return sb.toString();
    }

    private static boolean isNullValue(Object value) {
        return value == null || Primitive.NULL.equals(value);
    }

    /**
     * Codes with no SQL operator here, such as the text operators of Compare and unknown codes,
     * give "=".
     */
    private static String operator(int op) {
        switch (op) {
            case Compare.NOT_EQUAL:
                return "<>";
            case Compare.GREATER:
                return ">";
            case Compare.GREATER_EQUAL:
                return ">=";
            case Compare.LESS:
                return "<";
            case Compare.LESS_EQUAL:
                return "<=";
            default:
                return "=";
        }
    }
}
