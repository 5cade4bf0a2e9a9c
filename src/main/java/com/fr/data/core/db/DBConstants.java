/*
 * Sorts java.sql type codes into five FR categories, each given as a constant and a matching array
 * of the codes that belong to it.
 */
package com.fr.data.core.db;

import java.sql.Types;

/**
 * The FR categories of the java.sql type codes.
 */
public class DBConstants {
    private DBConstants() {
    }

    public static final int FR_STRING = 0;
    public static final int FR_NUMBER = 1;
    public static final int FR_NULL = 2;
    public static final int FR_STREAM = 3;
    public static final int FR_BOOLEAN = 4;

    /**
     * Dates, times and character large objects count as text here.
     */
    public static final int[] STRING_ARRAY = {Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.NCHAR, Types.NVARCHAR,
            Types.LONGNVARCHAR, Types.CLOB, Types.NCLOB, Types.DATE, Types.TIME, Types.TIMESTAMP};

    public static final int[] NUMBER_ARRAY = {Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.REAL,
            Types.FLOAT, Types.DOUBLE, Types.DECIMAL, Types.NUMERIC};

    /**
     * Structured, array, reference, distinct, driver-specific and null codes fall in the null
     * category.
     */
    public static final int[] NULL_ARRAY = {Types.NULL, Types.OTHER, Types.JAVA_OBJECT, Types.DISTINCT, Types.STRUCT,
            Types.ARRAY, Types.REF};

    public static final int[] STREAM_ARRAY = {Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB};

    public static final int[] BOOLEAN_ARRAY = {Types.BIT, Types.BOOLEAN};
}
