package com.fr.report.highlight;

import com.fr.base.XMLable;
import com.fr.report.CellElement;
import com.fr.report.script.Calculator;

/**
 * What a highlight does to a cell whose condition holds.
 */
public abstract class AbstractHighlightAction implements XMLable {
    private static final long serialVersionUID = 1L;

    public AbstractHighlightAction() {
    }

    public abstract void action(CellElement ce, Calculator cal);

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
