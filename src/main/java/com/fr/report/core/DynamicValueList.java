package com.fr.report.core;

import java.io.Serializable;

/**
 * A growable list of ints with a default for the indices never set, for column widths and row
 * heights.
 */
public class DynamicValueList implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    private int defaultValue;
    private int[] values = new int[0];
    private boolean[] set = new boolean[0];

    public DynamicValueList(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int get(int index) {
        if (index >= 0 && index < values.length && set[index]) {
            return values[index];
        }
        return defaultValue;
    }

    public void set(int index, int value) {
        if (index < 0) {
            return;
        }
        ensure(index + 1);
        values[index] = value;
        set[index] = true;
    }

    /**
     * One past the last index set.
     */
    public int size() {
        for (int i = set.length - 1; i >= 0; i--) {
            if (set[i]) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Inserts a slot at index; the values from index on move up by one.
     */
    public void insert(int index, int value) {
        if (index < 0) {
            return;
        }
        int n = Math.max(values.length, index) + 1;
        int[] nv = new int[n];
        boolean[] ns = new boolean[n];
        for (int i = 0; i < values.length; i++) {
            int to = i < index ? i : i + 1;
            nv[to] = values[i];
            ns[to] = set[i];
        }
        nv[index] = value;
        ns[index] = true;
        values = nv;
        set = ns;
    }
    /**
     * The sum over [from, to). Reversed bounds give the negative sum of [to, from).
     */
    public double getRangeValue(int from, int to) {
        if (from == to) {
            return 0;
        }
        if (from > to) {
            return -getRangeValue(to, from);
        }
        long sum = 0;
        for (int i = from; i < to; i++) {
            sum += get(i);
        }
        return sum;
    }

    public double getRangeValueFromZero(int to) {
        return getRangeValue(0, to);
    }

    private void ensure(int n) {
        if (values.length >= n) {
            return;
        }
        int[] nv = new int[n];
        boolean[] ns = new boolean[n];
        System.arraycopy(values, 0, nv, 0, values.length);
        System.arraycopy(set, 0, ns, 0, set.length);
        values = nv;
        set = ns;
    }

    public Object clone() throws CloneNotSupportedException {
        DynamicValueList list = (DynamicValueList)super.clone();
        list.values = (int[])values.clone();
        list.set = (boolean[])set.clone();
        return list;
    }
}
