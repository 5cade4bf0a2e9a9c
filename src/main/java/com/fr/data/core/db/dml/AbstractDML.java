/*
 * Holds the table and dialect shared by the statement builders, plus a flag, false by default,
 * that lets them build statements with no WHERE clause.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

public abstract class AbstractDML implements DML {

    protected Table table;

    protected Dialect dialect;

    // 是否允许不带where条件生成语句
    private boolean isEmptyWhereAllowed = false;

    protected AbstractDML(Table table, Dialect dialect) {
        super();
        this.table = table;
        this.dialect = dialect;
    }

    public void setEmptyWhereAllowed(boolean isEmptyWhereAllowed) {
        this.isEmptyWhereAllowed = isEmptyWhereAllowed;
    }

    public boolean isEmptyWhereAllowed() {
        return this.isEmptyWhereAllowed;
    }
}
