package com.fr.report;

import com.fr.base.XMLable;

/**
 * A cell of a sheet. It covers columnSpan columns and rowSpan rows from (column, row).
 */
public interface CellElement extends Elem, XMLable {
    public int getColumnSpan();

    public int getRowSpan();

    public Object clone() throws CloneNotSupportedException;
}
