/*
 * Same as MSSQLDialect, quoting names in square brackets; adds nothing.
 */
package com.fr.data.core.db.dialect;

public class MSSQL2000Dialect extends MSSQLDialect {
}
