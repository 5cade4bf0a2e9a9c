/*
 * A category axis that takes its 3D projection from an embedded ValueAxis3DGlyph. That glyph is an
 * anonymous subclass which reads the axis, planar points, grid length and bounds from this glyph
 * and calls back into this glyph's grid, line and title hooks. Drawing, the points used for this
 * axis's own ticks and labels, grid lines and the projection are all handed to it.
 */
package com.fr.chart.core.glyph;

import com.fr.chart.axis.Axis;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.Cubic;

import java.awt.Graphics;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 三维类别轴。
 */
public class CategoryAxis3DGlyph extends CategoryAxisGlyph implements Object3D {
    /**
     * 三维数值轴的投影、网格线和画法, 用本轴的轴、点、网格长度、边界和各部分的画法.
     */
    private ValueAxis3DGlyph glyph3D;

    /**
     * 三维类别轴.
     * @param axis 类别轴
     * @param cubic 投影的长宽高。
     */
    public CategoryAxis3DGlyph(CategoryAxis axis, Cubic cubic) {
        super(axis);
        // Built with a null axis, so the AxisGlyph constructor makes no title for it. The empty
        // setAxis keeps anything from being stored, because getAxis always reads this glyph's
        // axis.
        glyph3D = new ValueAxis3DGlyph(null, cubic) {
            public void setAxis(Axis axis) {
            }

            public Axis getAxis() {
                return CategoryAxis3DGlyph.this.getAxis();
            }

            // Routed back to this glyph's planar mapping, which this class does not override, so
            // the 3D glyph projects from category positions.
            public Point2D getPoint2D(double value) {
                return CategoryAxis3DGlyph.this.getPoint2D(value);
            }

            public double getAxisGridLength() {
                return CategoryAxis3DGlyph.this.getAxisGridLength();
            }

            public Rectangle2D getBounds() {
                return CategoryAxis3DGlyph.this.getBounds();
            }

            protected void drawAxisGrid(Graphics g) {
                CategoryAxis3DGlyph.this.drawAxisGrid(g);
            }

            protected void drawAxisLine(Graphics g) {
                CategoryAxis3DGlyph.this.drawAxisLine(g);
            }

            protected void drawAxisTitle(Graphics g) {
                CategoryAxis3DGlyph.this.drawAxisTitle(g);
            }
        };
    }

    public void draw(Graphics g) {
        // The embedded glyph's draw is used, and its drawing hooks call this glyph's hooks above.
        glyph3D.draw(g);
    }

    protected Point2D getPoint2DForSelf(double value) {
        // Ticks and labels drawn by this axis use the embedded glyph's points for itself instead
        // of the planar getPoint2D.
        return glyph3D.getPoint2DForSelf(value);
    }

    protected Line2D[] getGridLine(double value) {
        return glyph3D.getGridLine(value);
    }

    public Projection getProjection() {
        return glyph3D.getProjection();
    }

    public void setProjection(Projection projection) {
        glyph3D.setProjection(projection);
    }
}
