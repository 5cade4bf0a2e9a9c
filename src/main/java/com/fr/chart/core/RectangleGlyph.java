/*
 * A glyph whose shape and fill outline are both its bounds rectangle. It has no selectable
 * children, and its shape is null until setBounds is called.
 */
package com.fr.chart.core;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;

/**
 * 矩形图形, 其背景、边框由GeneralInfo画在矩形区域上.
 */
public class RectangleGlyph extends GeneralGlyph {

    /**
     * 边界, 默认为null.
     */
    protected Rectangle2D bounds;

    public RectangleGlyph() {
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    public Shape getShape() {
        return bounds;
    }

    public Shape getOutline4Fill() {
        return bounds;
    }

    public Iterator selectableChildren() {
        return Collections.EMPTY_LIST.iterator();
    }

    public Object clone() throws CloneNotSupportedException {
        RectangleGlyph glyph = (RectangleGlyph) super.clone();
        // Bounds is copied so that a clone and its source don't share one mutable rectangle; null
        // bounds stay null.
        if (bounds != null) {
            glyph.bounds = (Rectangle2D) bounds.clone();
        }
        return glyph;
    }
}
