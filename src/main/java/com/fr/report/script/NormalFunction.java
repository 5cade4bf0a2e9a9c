package com.fr.report.script;

/**
 * A formula function. The class name is the function name, the arguments arrive evaluated.
 */
public abstract class NormalFunction {

    public NormalFunction() {
    }

    public abstract Object run(Object[] args);
}
