package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

/**
 * A piece of SQL text: with "?" placeholders, or with the values written out for display.
 */
public interface Fragment {

    public String toStatementSQLString(Dialect dialect);

    public String toNormalSQLString(Dialect dialect);
}
