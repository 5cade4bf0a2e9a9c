package com.fr.data.core.db.dialect;

import com.fr.base.StringUtils;
import com.fr.data.core.db.dml.Table;

public class MySQLDialect extends AbstractDialect {
    public MySQLDialect() {
        super();

        left_quote = "`";
        right_quote = "`";
    }

    /**
     * A blank name gives an empty string here, not null as in the base. Quoting always uses
     * backquotes, whatever the quote fields hold.
     */
    public String column2SQL(String col) {
        if (StringUtils.isBlank(col)) {
            return "";
        }

        return new StringBuffer().append("`").append(col.trim().toUpperCase()).append("`").toString();
    }

    /**
     * Uses the base logic with the backquote fields set in the constructor.
     */
    public String table2SQL(Table table) {
        return super.table2SQL(table);
    }
}
