/*
 * Builds a parameterized DELETE from a table, dialect and optional Where. createPreparedStatement
 * checks its inputs, renders the SQL through a template, logs and prepares it, then lets the Where
 * bind its values starting at parameter 1.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

public class Delete extends AbstractDML {
    private Where where;

    public Delete(Table table) {
        this(table, DialectFactory.getDefaultDialect());
    }

    public Delete(Table table, Dialect dialect) {
        super(table, dialect);
    }

    public void setWhere(Where where) {
        this.where = where;
    }

    public Where getWhere() {
        return this.where;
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

        // A DELETE without a Where would remove every row, so it is refused unless
        // setEmptyWhereAllowed(true) was called; each refusal returns null rather than throwing.
        if (!this.isEmptyWhereAllowed() && this.where == null) {
            FRContext.getLogger().log(Level.WARNING, "Where can not be null");
            return null;
        }

        String sql = TemplateUtils.render("DELETE FROM ${table} ${where}", new String[] { "table", "where" }, new String[] { this.table.toStatementSQLString(this.dialect), this.where == null ? "" : this.where.toStatementSQLString(this.dialect) });
        FRContext.getLogger().log(Level.INFO, sql.toString());

        PreparedStatement pstmt = conn.prepareStatement(sql);
        // If binding throws, bound stays false and finally closes the statement before the
        // exception leaves; on success the caller owns the statement and must close it.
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
}
