package com.fr.base.core;

import java.lang.reflect.Array;

/**
 * Null-safe comparisons.
 */
public class ComparatorUtils {
    private ComparatorUtils() {
    }

    /**
     * Null-safe equals. Arrays are compared element by element.
     */
    public static boolean equals(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 == null || obj2 == null) {
            return false;
        }
        if (obj1.getClass().isArray() && obj2.getClass().isArray()) {
            int len = Array.getLength(obj1);
            if (len != Array.getLength(obj2)) {
                return false;
            }
            for (int i = 0; i < len; i++) {
                if (!equals(Array.get(obj1, i), Array.get(obj2, i))) {
                    return false;
                }
            }
            return true;
        }
        return obj1.equals(obj2);
    }

    /**
     * Column names differ in case between databases: they are compared trimmed and ignoring case.
     */
    public static boolean tableDataColumnNameEquals(String name1, String name2) {
        if (name1 == null || name2 == null) {
            return name1 == name2;
        }
        return name1.trim().equalsIgnoreCase(name2.trim());
    }
}
