/*
 * Adds nothing to AbstractDialect; its null quotes leave names unquoted.
 */
package com.fr.data.core.db.dialect;

public class HSQLDialect extends AbstractDialect {
}
