package com.fr.base;

import java.lang.reflect.Array;

/**
 * Array helpers.
 */
public class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Joins two arrays. The result has the component type of array1, or of array2 when array1 is
     * null.
     */
    public static Object[] addAll(Object[] array1, Object[] array2) {
        if (array1 == null) {
            return array2 == null ? null : (Object[]) array2.clone();
        }
        if (array2 == null) {
            return (Object[]) array1.clone();
        }
        Object[] res = (Object[]) Array.newInstance(array1.getClass().getComponentType(),
                array1.length + array2.length);
        System.arraycopy(array1, 0, res, 0, array1.length);
        System.arraycopy(array2, 0, res, array1.length, array2.length);
        return res;
    }

    /**
     * Whether both arrays have the same length, null counting as length 0.
     */
    public static boolean isSameLength(Object[] array1, Object[] array2) {
        return (array1 == null ? 0 : array1.length) == (array2 == null ? 0 : array2.length);
    }
}
