package com.fr.base;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares two objects of possibly different types. Nulls go first, numbers compare by value,
 * mutually comparable values use compareTo, anything else compares by class name and then by
 * text.
 */
public class ClassComparator implements Comparator, Serializable {

    public int compare(Object o1, Object o2) {
        if (o1 == null) {
            return o2 == null ? 0 : -1;
        }
        if (o2 == null) {
            return 1;
        }
        if (o1 instanceof Number && o2 instanceof Number) {
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        if (o1 instanceof Comparable && o1.getClass().isInstance(o2)) {
            return ((Comparable) o1).compareTo(o2);
        }
        if (o2 instanceof Comparable && o2.getClass().isInstance(o1)) {
            return -((Comparable) o2).compareTo(o1);
        }
        int c = o1.getClass().getName().compareTo(o2.getClass().getName());
        if (c != 0) {
            return c;
        }
        return o1.toString().compareTo(o2.toString());
    }
}
