package com.fr.report.script;

/**
 * Gives the value of a name used in a formula. A null answer means the name is not known here.
 */
public interface NameSpace {

    public Object getVariable(Object var, Calculator c);
}
