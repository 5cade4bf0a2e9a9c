/*
 * Holds named values in insertion order, parsed from JSON text or added with put, and writes them
 * back as JSON text. The parsing constructor shares a JSONTokener with JSONArray, and each side
 * calls into the other for nested values. Writing goes through valueToString, which handles
 * numbers, nested objects, Maps, Collections, arrays and unquoted functions and variables, and
 * through quote for keys and strings. NULL stands for a JSON null that is present, while a Java
 * null passed to put removes the key.
 */
package com.fr.base.core.json;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object: names and values kept in the order they were put.
 */
public class JSONObject {
    /**
     * The JSON null.
     */
    public static final Object NULL = new Object() {
        // NULL counts as equal to a Java null, so NULL.equals(null) is true and it hashes to 0.
        public boolean equals(Object o) {
            return o == null || o == this;
        }

        public int hashCode() {
            return 0;
        }

        public String toString() {
            return "null";
        }
    };

    private Map map = new LinkedHashMap();

    public JSONObject() {
    }

    /**
     * Parses JSON text.
     */
    public JSONObject(String source) throws JSONException {
        this(new JSONTokener(source));
    }

    /**
     * Keys may be quoted with double or single quotes or left bare, and a bare word is kept if it
     * reads as a string, number or boolean. So {a:1} and {1:2} give the keys "a" and "1", while
     * {null:1} throws, because null reads as NULL.
     */
    JSONObject(JSONTokener x) throws JSONException {
        if (x.nextClean() != '{') {
            throw x.syntaxError("A JSONObject text must begin with '{'");
        }
        char c = x.nextClean();
        if (c == '}') {
            return;
        }
        if (c == 0) {
            throw x.syntaxError("A JSONObject text must end with '}'");
        }
        x.back();
        while (true) {
            c = x.nextClean();
            String key;
            if (c == '"' || c == '\'') {
                key = x.nextString(c);
            } else {
                x.back();
                Object k = x.nextValue();
                if (!(k instanceof String) && !(k instanceof Number) && !(k instanceof Boolean)) {
                    throw x.syntaxError("A JSONObject key must be a string");
                }
                key = k.toString();
            }
            c = x.nextClean();
            if (c != ':') {
                throw x.syntaxError("Expected a ':' after a key");
            }
            // A repeated key replaces the earlier value but keeps the first key's position, since
            // LinkedHashMap order does not change on re-insertion.
            map.put(key, x.nextValue());
            c = x.nextClean();
            if (c == '}') {
                return;
            }
            if (c != ',' && c != ';') {
                throw x.syntaxError("Expected a ',' or '}'");
            }
            // A separator just before '}' ends the object, so a trailing comma as in {"a":1,} is
            // accepted.
            c = x.nextClean();
            if (c == '}') {
                return;
            }
            x.back();
        }
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    /**
     * The value of key; a missing key throws.
     */
    public Object get(String key) throws JSONException {
        Object value = map.get(key);
        // A key stored with NULL returns NULL here; only a key that was never put, or was removed,
        // throws.
        if (value == null) {
            throw new JSONException("JSONObject[" + quote(key) + "] not found.");
        }
        return value;
    }

    public String getString(String key) throws JSONException {
        Object value = get(key);
        // Any value other than NULL is turned into text with toString, so a stored 5 gives "5".
        if (value == NULL) {
            throw new JSONException("JSONObject[" + quote(key) + "] is null.");
        }
        return value.toString();
    }

    public int getInt(String key) throws JSONException {
        // The number is narrowed by intValue, so 1.5 gives 1 and a long outside the int range
        // wraps.
        return toNumber(key, get(key)).intValue();
    }

    public long getLong(String key) throws JSONException {
        return toNumber(key, get(key)).longValue();
    }

    private static Number toNumber(String key, Object value) throws JSONException {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                String s = ((String) value).trim();
                // A string with no '.', 'e' or 'E' is read as a long, otherwise as a double; " 12
                // " gives 12 after trimming, and "abc" ends in the exception below.
                if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                    return Long.valueOf(s);
                }
                return Double.valueOf(s);
            } catch (NumberFormatException e) {
                // falls through
            }
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a number.");
    }

    /**
     * Puts the value under key; a null value removes the key.
     */
    public JSONObject put(String key, Object value) throws JSONException {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        // put(key, null) deletes the key; to store a JSON null, pass NULL.
        if (value == null) {
            map.remove(key);
            return this;
        }
        // Non-finite Double and Float values are refused before they are stored, so join cannot
        // fail on them later.
        if (value instanceof Double || value instanceof Float) {
            testValidity(value);
        }
        map.put(key, value);
        return this;
    }

    public JSONObject put(String key, boolean value) throws JSONException {
        return put(key, value ? Boolean.TRUE : Boolean.FALSE);
    }

    public JSONObject put(String key, int value) throws JSONException {
        return put(key, new Integer(value));
    }

    public JSONObject put(String key, double value) throws JSONException {
        return put(key, new Double(value));
    }

    /**
     * The names and values as a Map; the values are given as they are.
     */
    public Map toMap() {
        // Returns a new map, so changing it leaves this object alone, but nested values are the
        // same instances.
        return new LinkedHashMap(map);
    }

    private static void testValidity(Object value) throws JSONException {
        double d = ((Number) value).doubleValue();
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            throw new JSONException("JSON does not allow non-finite numbers.");
        }
    }

    /**
     * The number as JSON text, trailing zeros of a fraction dropped. NaN and infinities throw.
     */
    public static String numberToString(Number number) throws JSONException {
        if (number == null) {
            throw new JSONException("Null pointer");
        }
        if (number instanceof Double || number instanceof Float) {
            testValidity(number);
        }
        String s = number.toString();
        // Trailing zeros are cut only from plain decimals, so 12.50 gives 12.5 and 3.0 gives 3.
        // Exponent forms such as 1.0E10 are skipped, because cutting there would change the value.
        if (s.indexOf('.') > 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
            while (s.endsWith("0")) {
                s = s.substring(0, s.length() - 1);
            }
            if (s.endsWith(".")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }

    /**
     * The string in double quotes, escaped for JSON inside html.
     */
    public static String quote(String string) {
        // Both null and the empty string become two quote characters, so a null string cannot be
        // told apart from an empty one.
        if (string == null || string.length() == 0) {
            return "\"\"";
        }
        StringBuffer sb = new StringBuffer(string.length() + 4);
        char b;
        char c = 0;
        sb.append('"');
        for (int i = 0; i < string.length(); i++) {
            b = c;
            c = string.charAt(i);
            switch (c) {
                case '\\':
                case '"':
                    sb.append('\\').append(c);
                    break;
                case '/':
                    // The character before is kept in b, so "</" is written as "<\/" and the text
                    // "</script>" cannot close an html script block that holds the JSON.
                    if (b == '<') {
                        sb.append('\\');
                    }
                    sb.append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < ' ' || (c >= '\u0080' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100')) {
                        String hex = Integer.toHexString(c);
                        sb.append("\\u");
                        for (int k = hex.length(); k < 4; k++) {
                            sb.append('0');
                        }
                        sb.append(hex);
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * A value as JSON text. Functions and variables are written unquoted; arrays, Collections and
     * Maps are written as JSON arrays and objects.
     */
    static String valueToString(Object value) throws JSONException {
        if (value == null || value == NULL) {
            return "null";
        }
        // Functions and variables are checked first so their source text is written bare rather
        // than quoted.
        if (value instanceof JSONFunction || value instanceof JSONVariable) {
            return value.toString();
        }
        if (value instanceof Number) {
            return numberToString((Number) value);
        }
        if (value instanceof Boolean || value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        // Map entries go through put, so a null map value drops that key and a non-finite Double
        // value throws; keys become text with String.valueOf.
        if (value instanceof Map) {
            JSONObject jo = new JSONObject();
            for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                jo.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return jo.toString();
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection) value).toString();
        }
        // Any Java array, including primitive ones, is read element by element with
        // java.lang.reflect.Array, which boxes primitives; so int[]{1,2} is written as [1,2].
        if (value.getClass().isArray()) {
            JSONArray ja = new JSONArray();
            for (int i = 0, len = Array.getLength(value); i < len; i++) {
                ja.put(Array.get(value, i));
            }
            return ja.toString();
        }
        // Anything else, Strings included, is written as its quoted toString, so a Character x
        // gives "x".
        return quote(value.toString());
    }

    /**
     * The object as JSON text, or null when a value can not be written.
     */
    public String toString() {
        try {
            return join();
        } catch (JSONException e) {
            return null;
        }
    }

    private String join() throws JSONException {
        StringBuffer sb = new StringBuffer("{");
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // A length above 1 means an entry already follows the opening brace, so a comma is
            // needed.
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(quote((String) entry.getKey()));
            sb.append(':');
            sb.append(valueToString(entry.getValue()));
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Writes the JSON text to writer.
     */
    public Writer write(Writer writer) throws JSONException {
        try {
            writer.write(join());
            return writer;
        } catch (IOException e) {
            throw new JSONException(e);
        }
    }
}
