/*
 * Holds a formula array as an ordered list, filled from an Object array or by appending. Equality
 * and hash code follow the elements in order, and toList hands out a fresh ArrayList, so changing
 * it leaves the array untouched.
 */
package com.fr.report.script.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The array value of the formula language: what ranges and array functions give.
 */
public class FArray implements Serializable {
    private static final long serialVersionUID = -3475216393530436498L;

    private List list = new ArrayList();

    public FArray() {
    }

    /**
     * A null array throws NullPointerException here.
     */
    public FArray(Object[] array) {
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
    }

    public void add(Object obj) {
        list.add(obj);
    }

    public Object elementAt(int index) {
        return list.get(index);
    }

    public int length() {
        return list.size();
    }

    public List toList() {
        return new ArrayList(list);
    }

    public boolean equals(Object obj) {
        return obj instanceof FArray && list.equals(((FArray) obj).list);
    }

    public int hashCode() {
        return list.hashCode();
    }

    public String toString() {
        // Elements joined by commas in braces: [1, "a", null] gives "{1,a,null}".
        StringBuffer sb = new StringBuffer("{");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(list.get(i));
        }
        return sb.append('}').toString();
    }
}
