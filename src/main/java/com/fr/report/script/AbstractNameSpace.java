/*
 * Base name space that knows no names: getVariable always returns null, so lookup moves on.
 */
package com.fr.report.script;

public abstract class AbstractNameSpace implements NameSpace {

    public AbstractNameSpace() {
    }

    public Object getVariable(Object var, Calculator c) {
        return null;
    }
}
