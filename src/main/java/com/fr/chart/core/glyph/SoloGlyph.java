package com.fr.chart.core.glyph;

import com.fr.chart.core.Glyph;

import java.util.Collections;
import java.util.Iterator;

/**
 * 没有可选子图形的图形。
 */
public abstract class SoloGlyph implements Glyph {

    /**
     * This is always empty: a solo glyph offers no child for selection.
     */
    public Iterator selectableChildren() {
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * Clones Glyph properties. Derived classes should override 
     * clone by first calling super.clone() and then copying their
     * mutable state into the clone.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
