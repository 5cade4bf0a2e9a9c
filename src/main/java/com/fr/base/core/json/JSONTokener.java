/*
 * Scans a JSON string with one cursor that JSONObject and JSONArray share while they parse, so a
 * nested value goes on exactly where the outer reader stopped. nextClean skips white space and
 * returns 0 at the end, and back steps one character so a peeked character is read again.
 * nextValue picks a reader from the first character and turns unquoted words into booleans, null,
 * numbers or plain strings.
 */
package com.fr.base.core.json;

/**
 * Reads JSON values from text.
 */
class JSONTokener {
    private String text;
    /**
     * Index of the next character to read; only back moves it down.
     */
    private int pos = 0;

    JSONTokener(String text) {
        // A null text reads as empty, so the first nextClean returns 0 and the parsers report a
        // syntax error.
        this.text = text == null ? "" : text;
    }

    /**
     * The next character that is not white space, 0 at the end.
     */
    char nextClean() {
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (!Character.isWhitespace(c)) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Does nothing at the start, so it cannot move the cursor below zero.
     */
    void back() {
        if (pos > 0) {
            pos--;
        }
    }

    JSONException syntaxError(String message) {
        return new JSONException(message + " at character " + pos);
    }

    /**
     * The next value: a JSONObject, JSONArray, String, Boolean, number or JSONObject.NULL.
     */
    Object nextValue() throws JSONException {
        char c = nextClean();
        switch (c) {
            // 0 is the end marker of nextClean, so the text ended where a value was expected.
            case 0:
                throw syntaxError("Missing value");
            case '"':
            case '\'':
                return nextString(c);
            case '{':
                // The bracket is pushed back because the JSONObject and JSONArray readers check
                // the opening bracket themselves.
                back();
                return new JSONObject(this);
            case '[':
                back();
                return new JSONArray(this);
            default:
                break;
        }
        StringBuffer sb = new StringBuffer();
        // An unquoted word runs until a delimiter, white space or the end, so in tRue,1 the word
        // is tRue and the comma stops it.
        while (c != 0 && ",:]}/\\\"[{;=#".indexOf(c) < 0 && !Character.isWhitespace(c)) {
            sb.append(c);
            c = pos < text.length() ? text.charAt(pos++) : 0;
        }
        // The delimiter is pushed back for the caller; when the end stopped the word, pos was not
        // moved, so there is nothing to step back.
        if (c != 0) {
            back();
        }
        String s = sb.toString();
        if (s.length() == 0) {
            throw syntaxError("Missing value");
        }
        return stringToValue(s);
    }

    private Object stringToValue(String s) throws JSONException {
        // Words match ignoring case, so TRUE and Null read as true and JSON null.
        if ("true".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s)) {
            return Boolean.FALSE;
        }
        if ("null".equalsIgnoreCase(s)) {
            return JSONObject.NULL;
        }
        char b = s.charAt(0);
        // Only a word that begins with a digit, a sign or a dot is tried as a number; if parsing
        // fails, as with 12abc, it is returned as a plain string.
        if ((b >= '0' && b <= '9') || b == '-' || b == '.' || b == '+') {
            try {
                if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                    long l = Long.parseLong(s);
                    // Whole numbers become Integer when they fit and Long otherwise, so 2147483648
                    // gives a Long; a number beyond the long range fails to parse and stays a
                    // string.
                    if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                        return new Integer((int) l);
                    }
                    return new Long(l);
                }
                // Any '.', 'e' or 'E' makes a Double, so 1e3 gives 1000.0.
                return Double.valueOf(s);
            } catch (NumberFormatException e) {
                // not a number: an unquoted string
            }
        }
        return s;
    }

    /**
     * The string up to the closing quote, escapes resolved.
     */
    String nextString(char quote) throws JSONException {
        StringBuffer sb = new StringBuffer();
        while (true) {
            if (pos >= text.length()) {
                throw syntaxError("Unterminated string");
            }
            char c = text.charAt(pos++);
            if (c == quote) {
                return sb.toString();
            }
            // A raw line break inside quotes is an error, so a string has to write a newline as
            // \n.
            if (c == '\n' || c == '\r') {
                throw syntaxError("Unterminated string");
            }
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos >= text.length()) {
                throw syntaxError("Unterminated string");
            }
            c = text.charAt(pos++);
            switch (c) {
                case 'b':
                    sb.append('\b');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'n':
                    sb.append('\n');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 'u':
                    if (pos + 4 > text.length()) {
                        throw syntaxError("Illegal escape");
                    }
                    try {
                        sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    } catch (NumberFormatException e) {
                        throw syntaxError("Illegal escape");
                    }
                    pos += 4;
                    break;
                // Any other escaped character stands for itself, so \", \\, \/ and \' give that
                // character without the backslash.
                default:
                    sb.append(c);
            }
        }
    }
}
