package com.fr.chart.core.glyph;

import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.Cubic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * 三维类别轴。
 */
public class CategoryAxis3DGlyph extends CategoryAxisGlyph implements Object3D {
    /**
     * cubic supplies the depth and the projection.
     */
    private Cubic cubic;

    /**
     * 三维类别轴.
     * @param axis 类别轴
     * @param cubic 投影的长宽高。
     */
    public CategoryAxis3DGlyph(CategoryAxis axis, Cubic cubic) {
        super(axis);
        this.cubic = cubic;
    }

    public void draw(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        Point2D pt = getProjection().projectee(getBounds().getX(), getBounds().getY(), 0);
        g2d.translate(pt.getX(), pt.getY());

        drawAxisGrid(g);

        drawAxisLine(g);

        drawAxisTitle(g);

        g2d.translate(-pt.getX(), -pt.getY());
    }

    protected Point2D getPoint2DForSelf(double value) {
        Point2D pos = getPoint2D(value);
        return getProjection().projectee(pos.getX(), pos.getY(), 0);
    }

    /**
     * 得到刻度处的网格线: 从前面(z 0)到后面(z -deep), 以及后面上长为getAxisGridLength的线.
     */
    protected Line2D[] getGridLine(double value) {
        Point2D startPoint = getPoint2D(value);
        double deep = cubic.getDeep();
        Point2D sp = getProjection().projectee(startPoint.getX(), startPoint.getY(), 0);
        Point2D sp2 = getProjection().projectee(startPoint.getX(), startPoint.getY(), -deep);

        Line2D.Double line = new Line2D.Double(sp, sp2);
        Point2D ep;
        Point2D ep2;
        if (getAxis().getPosition() == 2) {
            ep = sp2;
            ep2 = getProjection().projectee(startPoint.getX() + getAxisGridLength(), startPoint.getY(), -deep);
        } else if (getAxis().getPosition() == 4) {
            ep = getProjection().projectee(startPoint.getX() - getAxisGridLength(), startPoint.getY(), -deep);
            ep2 = sp2;
        } else if (getAxis().getPosition() == 1) {
            ep = getProjection().projectee(startPoint.getX(), startPoint.getY() + getAxisGridLength(), -deep);
            ep2 = sp2;
        } else {
            ep = getProjection().projectee(startPoint.getX(), startPoint.getY() - getAxisGridLength(), -deep);
            ep2 = sp2;
        }

        Line2D.Double lineTop = new Line2D.Double(ep, ep2);
        return new Line2D[]{line, lineTop};
    }

    public Projection getProjection() {
        return cubic.getProjection();
    }

    public void setProjection(Projection projection) {
        cubic.setProjection(projection);
    }
}
