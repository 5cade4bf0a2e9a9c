package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.report.script.Calculator;

/**
 * Turns a cell value into what is shown.
 */
public interface Present extends XMLable {
    public Object present(Object value, Calculator calculator);

    public Object clone() throws CloneNotSupportedException;
}
