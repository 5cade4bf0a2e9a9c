/*
 * Paints a drop shadow for one shape. The shape is moved 3 units right and down, the original is
 * cut out of the moved copy, and what is left is filled with black at alpha 80 of 255. The
 * previous paint is then restored.
 */
package com.fr.chart.core;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.io.Serializable;

/**
 * 阴影: 把图形向右下方偏移后的部分(除去图形本身)用半透明的黑色填充.
 */
public class Shadow implements Cloneable, Serializable {

    private static final long serialVersionUID = -2375209516446357781L;

    private static final Color SHADOW_COLOR = new Color(0, 0, 0, 80);

    private static final double OFFSET = 3;

    /**
     * Transient, so it is not serialized: a deserialized shadow paints nothing until setShape is
     * called again.
     */
    private transient Shape shape;

    public Shadow() {
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * 画阴影
     * @param g2d 画笔
     */
    public void paint(Graphics2D g2d) {
        if (shape == null) {
            return;
        }
        Area area = new Area(AffineTransform.getTranslateInstance(OFFSET, OFFSET).createTransformedShape(shape));
        // After the cut, only the strip of the moved copy that lies outside the shape is filled.
        area.subtract(new Area(shape));
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(SHADOW_COLOR);
        g2d.fill(area);
        g2d.setPaint(oldPaint);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
