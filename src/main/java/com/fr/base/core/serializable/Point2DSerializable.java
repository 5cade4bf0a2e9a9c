/*
 * Stores a Point2D as two plain doubles so it serializes; getPoint2D builds a new Point2D.Double
 * on every call.
 */
package com.fr.base.core.serializable;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Serialisation wrapper for a Point2D.
 */
public class Point2DSerializable implements Serializable {
    private double x;
    private double y;

    public Point2DSerializable(Point2D point) {
        this.x = point.getX();
        this.y = point.getY();
    }

    public Point2D getPoint2D() {
        return new Point2D.Double(x, y);
    }
}
