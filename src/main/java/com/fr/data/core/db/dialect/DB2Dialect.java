/*
 * Quotes names in double quotes through the inherited AbstractDialect logic.
 */
package com.fr.data.core.db.dialect;

public class DB2Dialect extends AbstractDialect {
    public DB2Dialect() {
        super();

        left_quote = "\"";
        right_quote = "\"";
    }
}
