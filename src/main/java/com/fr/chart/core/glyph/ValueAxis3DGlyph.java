/*
 * Draws a value axis inside a 3D box, where the Cubic supplies the depth and the Projection that
 * maps (x, y, z) to screen points. draw translates to the projected corner of the bounds, draws
 * the grid, axis line and title in that frame, then translates back. getPoint2DForSelf maps each
 * value to its 2D position and then projects it at depth 0, so inherited code that places points
 * through it lands on the front face. The projection lives in the cubic, so getProjection and
 * setProjection need a cubic to be set.
 */
package com.fr.chart.core.glyph;

import com.fr.chart.axis.ValueAxis;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.Cubic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * 三维数值轴。
 */
public class ValueAxis3DGlyph extends ValueAxisGlyph implements Object3D {
    private Cubic cubic;
    
    /**
     * 三维数值轴.
     * @param axis 数值轴
     * @param cubic 投影的长宽高。
     */
    public ValueAxis3DGlyph(ValueAxis axis, Cubic cubic) {
        super(axis);
        this.cubic = cubic;
    }
    
    public void draw(Graphics g) {
    	Graphics2D g2d = (Graphics2D)g;
    	
        // The bounds corner is projected at depth 0, so the 2D drawing below is offset to where
        // the front face appears.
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
     * 得到两点确定的刻度线。
     */
    protected Line2D[] getGridLine(double value) {
    	// Each value yields two segments: one from the front face at z = 0 back to the rear wall
    	// at z = -deep, and one along the rear wall with length getAxisGridLength().
    	Point2D startPoint = getPoint2D(value);
        Point2D sp = getProjection().projectee(startPoint.getX(), startPoint.getY(), 0);
        Point2D sp2 = getProjection().projectee(startPoint.getX(), startPoint.getY(), -cubic.getDeep());
        
        Line2D.Double line = new Line2D.Double(sp, sp2);
        Point2D ep, ep2;
        // The axis position picks the direction of the rear segment: 2 runs toward +x, 4 toward
        // -x, 1 toward +y, and any other value toward -y. Each segment starts or ends at the
        // value's own point.
        if (getAxis().getPosition() == 2) {
            ep = getProjection().projectee(startPoint.getX(), startPoint.getY(),
                    -cubic.getDeep());
            ep2 = getProjection().projectee(startPoint.getX() + getAxisGridLength(), startPoint.getY(), -cubic.getDeep());
        } else if (getAxis().getPosition() == 4) {
            ep = getProjection().projectee(startPoint.getX() - getAxisGridLength(), startPoint.getY(),
                    -cubic.getDeep());
            ep2 = getProjection().projectee(startPoint.getX(), startPoint.getY(), -cubic.getDeep());
        } else if (getAxis().getPosition() == 1) {
            ep = getProjection().projectee(startPoint.getX(), startPoint.getY() + getAxisGridLength(),
                    -cubic.getDeep());
            ep2 = getProjection().projectee(startPoint.getX(), startPoint.getY(), -cubic.getDeep());
        } else {
            ep = getProjection().projectee(startPoint.getX(), startPoint.getY() - getAxisGridLength(),
                    -cubic.getDeep());
            ep2 = getProjection().projectee(startPoint.getX(), startPoint.getY(), -cubic.getDeep());
        }
        
        Line2D.Double lineTop = new Line2D.Double(ep, ep2);
        return new Line2D[]{line, lineTop};
    }
    
    /**
     * Replacing the cubic also replaces the projection, since getProjection reads it from the
     * cubic.
     */
    public void setCubic(Cubic cubic) {
        this.cubic = cubic;
    }
    
    public Cubic getCubic() {
        return cubic;
    }
    
    public Projection getProjection() {
        return cubic.getProjection();
    }
    
    public void setProjection(Projection projection) {
        cubic.setProjection(projection);
    }
}
