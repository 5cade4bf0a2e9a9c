/*
 * Static tests that accept null. Blank means null or only whitespace, and empty means null or
 * length 0. stringToInt never throws.
 */
package com.fr.base;

/**
 * String tests.
 */
public class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        // Character.isWhitespace covers spaces, tabs and line breaks, so " \t" is blank but not
        // empty.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * The trimmed text as an int, or def for null or bad text.
     */
    public static int stringToInt(String str, int def) {
        if (str == null) {
            return def;
        }
        try {
            // The text is trimmed first, so " 42 " gives 42, while "4.2" or "" gives def.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
