package com.fr.report.cellElement;

import com.fr.report.script.Calculator;

/**
 * Base of the presents: by default the value is shown as it is.
 */
public abstract class AbstractPresent implements Present {
    private static final long serialVersionUID = 1L;

    public Object present(Object value, Calculator calculator) {
        return value;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
