package com.fr.data.core;

import com.fr.base.StringUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.NameTableData;
import com.fr.report.parameter.Parameter;
import com.fr.report.web.ui.WidgetConfig;
import com.fr.report.web.ui.WidgetManager;
import com.fr.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Map;

/**
 * Helpers of the data sets: select text, reading result set values, copies taking parameter
 * values, the typed text of dictionary entries and named objects.
 */
public final class DataUtils {
    private DataUtils() {
    }

    /**
     * "SELECT * FROM schema.table", or without the schema when it is blank.
     */
    public static String createSelectSQL(String schema, String table) {
        return "SELECT * FROM " + (StringUtils.isBlank(schema) ? table : schema + "." + table);
    }

    public static String createSelectSQL(Table table) {
        return createSelectSQL(table == null ? null : table.getSchema(), table == null ? null : table.getName());
    }

    /**
     * Reads column col (1-based) as the type sqlType says: character large objects as text, binary
     * ones as bytes, dates and times as their java.sql types. Text is re-encoded from
     * originalCharsetName to newCharsetName when both are given.
     */
    public static Object getResultSetObject(ResultSet rs, int sqlType, int col, String originalCharsetName, String newCharsetName)
            throws SQLException {
        Object value;
        switch (sqlType) {
            case Types.CLOB:
            case Types.NCLOB:
                value = readClob(rs.getClob(col));
                break;
            case Types.BLOB:
                value = readBlob(rs.getBlob(col));
                break;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                value = rs.getBytes(col);
                break;
            case Types.DATE:
                value = rs.getDate(col);
                break;
            case Types.TIME:
                value = rs.getTime(col);
                break;
            case Types.TIMESTAMP:
                value = rs.getTimestamp(col);
                break;
            default:
                value = rs.getObject(col);
                if (value instanceof Clob) {
                    value = readClob((Clob) value);
                } else if (value instanceof Blob) {
                    value = readBlob((Blob) value);
                }
        }
        if (value instanceof String && !StringUtils.isBlank(originalCharsetName) && !StringUtils.isBlank(newCharsetName)) {
            try {
                value = new String(((String) value).getBytes(originalCharsetName), newCharsetName);
            } catch (UnsupportedEncodingException e) {
                throw new SQLException("Unsupported charset: " + e.getMessage(), e);
            }
        }
        return value;
    }

    private static String readClob(Clob clob) throws SQLException {
        return clob == null ? null : clob.getSubString(1, (int) clob.length());
    }

    private static byte[] readBlob(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Utils.copyBinaryTo(blob.getBinaryStream(), out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * The Oracle type code of a type name in a procedure placeholder; an unknown name is VARCHAR.
     */
    public static int calculateOracleType(String typeName) {
        String name = typeName == null ? "" : typeName.trim().toUpperCase();
        if ("CURSOR".equals(name) || "REF CURSOR".equals(name)) {
            return -10;
        } else if ("NUMBER".equals(name) || "NUMERIC".equals(name)) {
            return Types.NUMERIC;
        } else if ("DECIMAL".equals(name)) {
            return Types.DECIMAL;
        } else if ("INTEGER".equals(name) || "INT".equals(name)) {
            return Types.INTEGER;
        } else if ("FLOAT".equals(name)) {
            return Types.FLOAT;
        } else if ("DOUBLE".equals(name)) {
            return Types.DOUBLE;
        } else if ("CHAR".equals(name)) {
            return Types.CHAR;
        } else if ("DATE".equals(name)) {
            return Types.DATE;
        } else if ("TIMESTAMP".equals(name)) {
            return Types.TIMESTAMP;
        } else if ("CLOB".equals(name)) {
            return Types.CLOB;
        } else if ("BLOB".equals(name)) {
            return Types.BLOB;
        }
        return Types.VARCHAR;
    }

    private static final String[] DICT_TYPES = {"I", "L", "D", "F", "N", "Z", "T", "S"};

    /**
     * The text form of a dictionary key or value: a text stays as it is, other types get a type
     * mark, e.g. "{I}5" for the Integer 5. null gives "". It is not XML-escaped.
     */
    public static String writeDictObject(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return "{I}" + value;
        } else if (value instanceof Long) {
            return "{L}" + value;
        } else if (value instanceof Double) {
            return "{D}" + value;
        } else if (value instanceof Float) {
            return "{F}" + value;
        } else if (value instanceof BigDecimal) {
            return "{N}" + ((BigDecimal) value).toString();
        } else if (value instanceof Boolean) {
            return "{Z}" + value;
        } else if (value instanceof Date) {
            return "{T}" + ((Date) value).getTime();
        }
        String s = value.toString();
        // A text that looks marked keeps its own mark in front, so it reads back as text.
        return typeOf(s) != null ? "{S}" + s : s;
    }

    /**
     * Inverse of writeDictObject. Unmarked text, as old files hold, reads back as itself.
     */
    public static Object readDictObject(String text) {
        if (text == null) {
            return null;
        }
        String type = typeOf(text);
        if (type == null) {
            return text;
        }
        String v = text.substring(3);
        try {
            if ("I".equals(type)) {
                return Integer.valueOf(v);
            } else if ("L".equals(type)) {
                return Long.valueOf(v);
            } else if ("D".equals(type)) {
                return Double.valueOf(v);
            } else if ("F".equals(type)) {
                return Float.valueOf(v);
            } else if ("N".equals(type)) {
                return new BigDecimal(v);
            } else if ("Z".equals(type)) {
                return Boolean.valueOf(v);
            } else if ("T".equals(type)) {
                return new Date(Long.parseLong(v));
            }
            return v;
        } catch (NumberFormatException e) {
            return text;
        }
    }

    private static String typeOf(String s) {
        if (s.length() < 3 || s.charAt(0) != '{' || s.charAt(2) != '}') {
            return null;
        }
        String t = s.substring(1, 2);
        for (int i = 0; i < DICT_TYPES.length; i++) {
            if (DICT_TYPES[i].equals(t)) {
                return t;
            }
        }
        return null;
    }

    /**
     * The data set of that name, as a copy of its own (the manager already clones it); null when
     * there is none.
     */
    public static TableData getClonedTableData(DatasourceManager manager, String name) throws Exception {
        if (manager == null) {
            throw new Exception("No datasource manager.");
        }
        return manager.getTableData(name);
    }

    /**
     * A clone of the table data whose parameters take the values of the map by name; a parameter
     * the map does not give keeps its default. A table data by name has no parameters of its own:
     * the one it names is found, with its own values, where it is read.
     */
    public static TableData cloneTableData(TableData tableData, Map parameterMap) throws CloneNotSupportedException {
        TableData copy = (TableData) tableData.clone();
        if (copy instanceof NameTableData || parameterMap == null || parameterMap.isEmpty()) {
            return copy;
        }
        Parameter[] ps = copy.getParameters();
        for (int i = 0; ps != null && i < ps.length; i++) {
            if (ps[i] != null && parameterMap.containsKey(ps[i].getName())) {
                ps[i].setValue(parameterMap.get(ps[i].getName()));
            }
        }
        return copy;
    }

    /**
     * The widget config of that name, as a copy of its own (the manager already clones it).
     */
    public static WidgetConfig getClonedWidgetConfig(WidgetManager manager, String name) throws Exception {
        if (manager == null) {
            throw new Exception("No widget manager.");
        }
        WidgetConfig config = manager.getWidgetConfig(name);
        if (config == null) {
            throw new Exception("No widget named \"" + name + "\".");
        }
        return config;
    }
}
