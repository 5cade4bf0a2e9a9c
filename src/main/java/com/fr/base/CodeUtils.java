package com.fr.base;

import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.report.script.core.FArray;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Encodings of text for URLs, html, javascript and JSON.
 */
public class CodeUtils {
    private static final String URI_KEEP = "-_.!~*'()";

    private CodeUtils() {
    }

    /**
     * ASCII stays as it is; every other character, and "[" itself, becomes its hex code in
     * brackets, for example "[4e2d]".
     */
    public static String cjkEncode(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '[' || c > 127) {
                sb.append('[').append(Integer.toHexString(c)).append(']');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * UTF-8 percent-encoding like javascript's encodeURIComponent. null gives "".
     */
    public static String encodeURIComponent(String text) {
        if (text == null) {
            return "";
        }
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || URI_KEEP.indexOf(b) >= 0) {
                sb.append((char) b);
            } else {
                sb.append('%');
                if (b < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(b).toUpperCase());
            }
        }
        return sb.toString();
    }

    /**
     * & < > " as entities and line breaks as <br>. null gives "".
     */
    public static String htmlEncode(String text) {
        if (text == null) {
            return "";
        }
        return replaceChars(text.replace("\r\n", "\n"), "&<>\"\r\n",
                new String[]{"&amp;", "&lt;", "&gt;", "&quot;", "<br>", "<br>"});
    }

    /**
     * Escaped for use inside a quoted javascript string, "</" as "<\/". null gives "".
     */
    public static String javascriptEncode(String text) {
        return replaceChars(text, "\\'\"\n\r\t", new String[]{"\\\\", "\\'", "\\\"", "\\n", "\\r", "\\t"})
                .replace("</", "<\\/");
    }

    /**
     * Each character of text that stands in chars is replaced by the string at its place in
     * replacements. null gives "".
     */
    public static String replaceChars(String text, String chars, String[] replacements) {
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int k = chars.indexOf(c);
            if (k < 0) {
                sb.append(c);
            } else {
                sb.append(replacements[k]);
            }
        }
        return sb.toString();
    }

    /**
     * The value as JSON text.
     */
    public static String jsonEncode(Object obj) throws JSONException {
        if (obj == null || obj == JSONObject.NULL) {
            return "null";
        }
        if (obj instanceof JSONObject || obj instanceof JSONArray) {
            return obj.toString();
        }
        if (obj instanceof Number) {
            return JSONObject.numberToString((Number) obj);
        }
        if (obj instanceof Boolean) {
            return obj.toString();
        }
        return JSONObject.quote(obj.toString());
    }

    /**
     * JSON text as a JSONObject, a JSONArray or a scalar. Text that is no JSON is given back as
     * it is.
     */
    public static Object jsonDecode(String text) throws JSONException {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            return new JSONObject(trimmed);
        }
        if (trimmed.startsWith("[")) {
            return new JSONArray(trimmed);
        }
        if (trimmed.length() >= 2 && trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
            JSONArray ja = new JSONArray("[" + trimmed + "]");
            return ja.get(0);
        }
        if ("true".equals(trimmed)) {
            return Boolean.TRUE;
        }
        if ("false".equals(trimmed)) {
            return Boolean.FALSE;
        }
        if ("null".equals(trimmed)) {
            return null;
        }
        if (trimmed.length() > 0 && isJSONNumber(trimmed)) {
            Object value = new JSONArray("[" + trimmed + "]").get(0);
            if (value instanceof Number) {
                return value;
            }
        }
        return text;
    }

    private static boolean isJSONNumber(String text) {
        return text.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");
    }

    /**
     * A value that JSON can carry: an FArray becomes a JSONArray, a Date its yyyy-MM-dd text;
     * numbers, booleans, strings and null pass; anything else gives its text.
     */
    public static Object object2JSONable(Object obj) throws JSONException {
        if (obj == null || obj instanceof Number || obj instanceof Boolean || obj instanceof String
                || obj instanceof JSONObject || obj instanceof JSONArray) {
            return obj;
        }
        if (obj instanceof FArray) {
            FArray array = (FArray) obj;
            JSONArray ja = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                ja.put(object2JSONable(array.elementAt(i)));
            }
            return ja;
        }
        if (obj instanceof Date) {
            return DateUtils.DATEFORMAT1.format((Date) obj);
        }
        return obj.toString();
    }
}
