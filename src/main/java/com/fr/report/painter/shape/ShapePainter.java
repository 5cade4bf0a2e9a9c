package com.fr.report.painter.shape;

import com.fr.base.Painter;

import java.awt.Shape;

/**
 * A painter that draws a shape fitted to the cell.
 */
public interface ShapePainter extends Painter {
    public Shape getShape(double width, double height);
}
