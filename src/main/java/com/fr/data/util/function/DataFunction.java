package com.fr.data.util.function;

import java.io.Serializable;

/**
 * Folds the values of a chart series or category into one value: addData for each value,
 * then getResult, then reset.
 */
public interface DataFunction extends Cloneable, Serializable {

    public void addData(Object obj);

    public Object getResult();

    public void reset();

    public Object clone() throws CloneNotSupportedException;
}
