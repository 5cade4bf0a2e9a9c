/*
 * A glyph around one fixed shape given at construction, used as both its shape and its fill
 * outline, with no selectable children.
 */
package com.fr.chart.core.glyph;

import com.fr.chart.core.GeneralGlyph;

import java.awt.Shape;
import java.util.Collections;
import java.util.Iterator;

/**
 * 形状图形, 背景、边框和阴影由GeneralInfo画在形状上.
 */
public class ShapeGlyph extends GeneralGlyph {

    private Shape shape;

    public ShapeGlyph(Shape shape) {
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }

    public Shape getOutline4Fill() {
        return shape;
    }

    public Iterator selectableChildren() {
        return Collections.EMPTY_LIST.iterator();
    }
}
