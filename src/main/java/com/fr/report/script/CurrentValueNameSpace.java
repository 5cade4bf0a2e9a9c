package com.fr.report.script;

/**
 * Gives the current value (of a cell, a compared value or a presented value) as $$$.
 */
public class CurrentValueNameSpace extends AbstractNameSpace {
    public static final String CURRENT_VALUE = "$$$";

    private Object value;

    public CurrentValueNameSpace(Object value) {
        this.value = value;
    }

    public Object getVariable(Object var, Calculator c) {
        if (var != null && CURRENT_VALUE.equals(var.toString())) {
            return value == null ? Primitive.NULL : value;
        }
        return null;
    }
}
