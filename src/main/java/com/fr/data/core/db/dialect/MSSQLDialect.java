/*
 * Quotes names in square brackets through the inherited logic, so " ab " becomes [AB].
 */
package com.fr.data.core.db.dialect;

public class MSSQLDialect extends AbstractDialect {
    public MSSQLDialect() {
        super();

        left_quote = "[";
        right_quote = "]";
    }
}
