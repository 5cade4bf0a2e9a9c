/*
 * Converts a Java value to the type of a JDBC parameter before binding it to a PreparedStatement.
 * getTypeHandler maps a java.sql.Types code to one of a few shared handlers. It returns null for
 * codes it does not map, and for binary codes whose Java type is not byte[]. In those cases the
 * caller binds through getUnknownTypeHandler, which passes the value to setObject unchanged.
 * Handlers keep no state between calls, so one instance of each is held in a static field and
 * reused. Values the number and date handlers cannot convert are left for the driver or the
 * database to interpret.
 */
package com.fr.data.core.db.handler;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;

/**
 * Chooses how a Java value is bound to a parameter of a given SQL type: the value is converted to
 * the column's type (a numeric text to a number, a date text to a date, a number to text for a
 * character column, and so on).
 */
public class SQLTypeHandlerFactory {
    /**
     * The single factory, returned by buildSQLTypeHanderFactory; the handlers below are shared by
     * every caller.
     */
    private static final SQLTypeHandlerFactory INSTANCE = new SQLTypeHandlerFactory();

    private static final SQLTypeHandler STRING_HANDLER = new StringTypeHandler();
    private static final SQLTypeHandler NUMBER_HANDLER = new NumberTypeHandler();
    private static final SQLTypeHandler DATE_HANDLER = new DateTypeHandler(Types.DATE);
    private static final SQLTypeHandler TIME_HANDLER = new DateTypeHandler(Types.TIME);
    private static final SQLTypeHandler TIMESTAMP_HANDLER = new DateTypeHandler(Types.TIMESTAMP);
    private static final SQLTypeHandler BOOLEAN_HANDLER = new BooleanTypeHandler();
    private static final SQLTypeHandler BYTES_HANDLER = new BytesTypeHandler();
    private static final SQLTypeHandler UNKNOWN_HANDLER = new UnknownTypeHandler();

    private SQLTypeHandlerFactory() {
    }

    /**
     * Returns the same instance on every call; the constructor is private, so no other instance
     * exists.
     */
    public static SQLTypeHandlerFactory buildSQLTypeHanderFactory() {
        return INSTANCE;
    }

    /**
     * The handler for a value of javaType bound to sqlType, or null when the SQL type is unknown
     * (callers then use getUnknownTypeHandler).
     */
    public SQLTypeHandler getTypeHandler(Class javaType, Integer sqlType) {
        // A missing SQL type gives null, so the caller falls back to the unknown handler.
        if (sqlType == null) {
            return null;
        }
        switch (sqlType.intValue()) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return STRING_HANDLER;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return NUMBER_HANDLER;
            case Types.DATE:
                return DATE_HANDLER;
            case Types.TIME:
                return TIME_HANDLER;
            case Types.TIMESTAMP:
                return TIMESTAMP_HANDLER;
            case Types.BIT:
            case Types.BOOLEAN:
                return BOOLEAN_HANDLER;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                // Binary columns get the byte handler only when the Java type is exactly byte[];
                // for example, a String bound to a BLOB gets null and is bound with setObject.
                return javaType != null && byte[].class.equals(javaType) ? BYTES_HANDLER : null;
            default:
                // Codes not listed, such as Types.OTHER or Types.ARRAY, get null and fall back to
                // setObject.
                return null;
        }
    }

    /**
     * Binds the value as it is with setObject.
     */
    public SQLTypeHandler getUnknownTypeHandler() {
        return UNKNOWN_HANDLER;
    }

    /**
     * Lets the driver choose the conversion.
     */
    private static class UnknownTypeHandler implements SQLTypeHandler {
        public void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
            ps.setObject(index, value);
        }
    }

    private static class StringTypeHandler implements SQLTypeHandler {
        public void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
            // Only Double and Float are trimmed: 100.0 gives "100.0", then BigDecimal 100.0, then
            // stripTrailingZeros gives 1E+2, and toPlainString prints "100".
            if (value instanceof Double || value instanceof Float) {
                // 1.0 is written as "1", as a person would type it.
                BigDecimal bd;
                try {
                    // The value is built from toString rather than new BigDecimal(double), so 0.1
                    // stays "0.1" instead of its long binary expansion; 1.5E10 becomes
                    // "15000000000".
                    bd = new BigDecimal(value.toString());
                } catch (NumberFormatException e) {
                    // not a finite number: written as its text.
                    ps.setString(index, value.toString());
                    return;
                }
                ps.setString(index, bd.stripTrailingZeros().toPlainString());
            } else if (value instanceof BigDecimal) {
                // A BigDecimal keeps its scale (1.50 stays "1.50"); toPlainString only removes the
                // exponent, so 1E+3 prints as "1000".
                ps.setString(index, ((BigDecimal) value).toPlainString());
            } else {
                // Every other value is bound by its text, so the value must not be null here.
                ps.setString(index, value.toString());
            }
        }
    }

    private static class NumberTypeHandler implements SQLTypeHandler {
        public void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
            BigDecimal number;
            // Every value that can be converted is bound with setBigDecimal, so the driver
            // receives one numeric type whatever the column's exact type.
            if (value instanceof BigDecimal) {
                number = (BigDecimal) value;
            } else if (value instanceof Number) {
                try {
                    // Built from toString for the same reason as in the string handler: 0.1f gives
                    // exactly 0.1.
                    number = new BigDecimal(value.toString());
                } catch (NumberFormatException e) {
                    // not a finite number: the database decides.
                    ps.setObject(index, value);
                    return;
                }
            } else if (value instanceof Boolean) {
                // true binds 1 and false binds 0.
                number = ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
            } else {
                try {
                    // Text is trimmed first, so " 12.50 " binds 12.50, while "abc" fails and goes
                    // to setObject.
                    number = new BigDecimal(value.toString().trim());
                } catch (NumberFormatException e) {
                    // not a number: the database decides.
                    ps.setObject(index, value);
                    return;
                }
            }
            ps.setBigDecimal(index, number);
        }
    }

    private static class BooleanTypeHandler implements SQLTypeHandler {
        public void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
            boolean b;
            if (value instanceof Boolean) {
                b = ((Boolean) value).booleanValue();
            } else if (value instanceof Number) {
                // Any non-zero number is true, including 0.5 or -1.
                b = ((Number) value).doubleValue() != 0;
            } else {
                String s = value.toString().trim();
                // Only "true", "yes" (in any case) and "1" count as true after trimming; "no", "",
                // "2" and every other text bind false.
                b = "true".equalsIgnoreCase(s) || "1".equals(s) || "yes".equalsIgnoreCase(s);
            }
            ps.setBoolean(index, b);
        }
    }

    private static class BytesTypeHandler implements SQLTypeHandler {
        public void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
            // The value must be a byte[] or null; getTypeHandler returns this handler only when
            // the Java type is byte[].
            ps.setBytes(index, (byte[]) value);
        }
    }

    private static class DateTypeHandler implements SQLTypeHandler {
        /**
         * Tried in this order; parse accepts a pattern only when it consumes the whole text, so a
         * shorter pattern cannot match just the front of a longer text.
         */
        private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
                "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "HH:mm:ss"};
        /**
         * Chooses the java.sql type built in setValue: DATE and TIME are matched, and any other
         * code yields a Timestamp.
         */
        private int sqlType;

        DateTypeHandler(int sqlType) {
            this.sqlType = sqlType;
        }

        public void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
            long time;
            if (value instanceof java.util.Date) {
                time = ((java.util.Date) value).getTime();
            } else if (value instanceof java.util.Calendar) {
                time = ((java.util.Calendar) value).getTimeInMillis();
            } else if (value instanceof Number) {
                // A number is taken as milliseconds since the epoch, so 0 binds the epoch instant.
                time = ((Number) value).longValue();
            } else {
                java.util.Date d = parse(value.toString().trim());
                if (d == null) {
                    // Text that matches no pattern is sent as a string, so the database does its
                    // own parsing.
                    ps.setString(index, value.toString());
                    return;
                }
                time = d.getTime();
            }
            if (this.sqlType == Types.DATE) {
                ps.setDate(index, new java.sql.Date(time));
            } else if (this.sqlType == Types.TIME) {
                ps.setTime(index, new java.sql.Time(time));
            } else {
                ps.setTimestamp(index, new java.sql.Timestamp(time));
            }
        }

        private static java.util.Date parse(String s) {
            for (int i = 0; i < PATTERNS.length; i++) {
                // A new SimpleDateFormat for each try, because that class keeps state while
                // parsing and the handler instances are shared.
                SimpleDateFormat format = new SimpleDateFormat(PATTERNS[i]);
                // Strict parsing, so a month of 13 is rejected instead of rolling into the next
                // year.
                format.setLenient(false);
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                java.util.Date d = format.parse(s, pos);
                // parse with a ParsePosition returns null instead of throwing; comparing the index
                // to the length rejects trailing text, such as "12:30:00x" against "HH:mm:ss".
                if (d != null && pos.getIndex() == s.length()) {
                    return d;
                }
            }
            return null;
        }
    }
}
