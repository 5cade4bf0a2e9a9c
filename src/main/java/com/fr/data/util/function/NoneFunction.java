package com.fr.data.util.function;

/**
 * No folding: the result is the last value added, null when none was.
 */
public class NoneFunction implements DataFunction {
    private static final long serialVersionUID = 6925730178415407563L;

    private Object result = null;

    public void addData(Object obj) {
        result = obj;
    }

    public Object getResult() {
        return result;
    }

    public void reset() {
        result = null;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
