/*
 * Stores ints in an array that doubles when full, with size counting the slots in use; toArray
 * copies out just those. The static helpers build their results with this list: range makes
 * arithmetic sequences, and unionArray makes a sorted merge without duplicates.
 */
package com.fr.base.core.list;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A growable list of int.
 */
public class IntList implements Serializable {
    private int[] data;
    private int size = 0;

    public IntList() {
        this(10);
    }

    public IntList(int initialCapacity) {
        // Capacity is at least 1, so the doubling in add grows the array; a length of 0 would stay
        // 0.
        data = new int[Math.max(initialCapacity, 1)];
    }

    public void add(int value) {
        if (size == data.length) {
            int[] tmp = new int[data.length * 2];
            System.arraycopy(data, 0, tmp, 0, size);
            data = tmp;
        }
        data[size++] = value;
    }

    public int get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        return data[index];
    }

    public int size() {
        return size;
    }

    /**
     * Only the count is reset; the array keeps its capacity, and later adds overwrite the old
     * values.
     */
    public void clear() {
        size = 0;
    }

    public int[] toArray() {
        int[] res = new int[size];
        System.arraycopy(data, 0, res, 0, size);
        return res;
    }

    /**
     * 0..n-1.
     */
    public static int[] range(int n) {
        return range(0, n, 1);
    }

    /**
     * start, start+step, ... while below end (above end for a negative step). Empty for step 0.
     */
    public static int[] range(int start, int end, int step) {
        IntList list = new IntList();
        // range(0, 5, 2) gives 0, 2, 4, and a start already at or past the end gives an empty
        // array.
        if (step > 0) {
            for (int i = start; i < end; i += step) {
                list.add(i);
            }
        } else if (step < 0) {
            // With a negative step it counts down, so range(5, 0, -2) gives 5, 3, 1.
            for (int i = start; i > end; i += step) {
                list.add(i);
            }
        }
        return list.toArray();
    }

    /**
     * The sorted union of two arrays without duplicates, null counting as empty.
     */
    public static int[] unionArray(int[] array1, int[] array2) {
        int len1 = array1 == null ? 0 : array1.length;
        int len2 = array2 == null ? 0 : array2.length;
        int[] all = new int[len1 + len2];
        if (len1 > 0) {
            System.arraycopy(array1, 0, all, 0, len1);
        }
        if (len2 > 0) {
            System.arraycopy(array2, 0, all, len1, len2);
        }
        // Sorting puts equal values next to each other, so keeping each value that differs from
        // the one before it removes duplicates; {3, 1} and {1, 3, 5} give 1, 3, 5.
        Arrays.sort(all);
        IntList res = new IntList(all.length);
        for (int i = 0; i < all.length; i++) {
            if (i == 0 || all[i] != all[i - 1]) {
                res.add(all[i]);
            }
        }
        return res.toArray();
    }
}
