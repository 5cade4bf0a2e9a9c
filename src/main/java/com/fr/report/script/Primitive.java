/*
 * Fixed marker values for formulas, each holding a type index and display text; code compares them
 * with ==.
 */
package com.fr.report.script;

import java.io.Serializable;

/**
 * Special formula values, compared by identity.
 */
public final class Primitive implements Serializable {
    private static final long serialVersionUID = 2416846382545512437L;

    public static final Primitive NULL = new Primitive(0, "");
    public static final Primitive ERROR_NAME = new Primitive(1, "#NAME?");
    public static final Primitive ERROR_VALUE = new Primitive(2, "#VALUE!");
    public static final Primitive NOFILTER = new Primitive(3, "NOFILTER");

    /**
     * Order must match each constant's type index, because readResolve uses type as the array
     * index to give back the shared constant.
     */
    private static final Primitive[] VALUES = {NULL, ERROR_NAME, ERROR_VALUE, NOFILTER};

    private int type;
    private String text;

    private Primitive(int type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * Keeps the identity of the constants after deserialisation.
     */
    private Object readResolve() {
        return VALUES[type];
    }

    public String toString() {
        return text;
    }
}
