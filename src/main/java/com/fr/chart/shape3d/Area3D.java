/*
 * Draws a 3D folded line with a translucent area at its front. The superclass draws the line. The
 * projected points at depth z are then joined into a closed polygon and filled. That polygon is
 * also merged into the shape returned by getShape.
 */
package com.fr.chart.shape3d;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class Area3D extends FoldLine3D {

    public Area3D(float startX, float startY) {
        super(startX, startY);
    }

    public Area3D(double startX, double startY) {
        super(startX, startY);
    }

    /**
     * The line is drawn first, so the fill lies over it; the fill uses the brighter line color
     * blended at the glyph's alpha. Paint and composite are restored afterwards.
     */
    public void draw(Graphics grp) {
        Graphics2D g2d = (Graphics2D) grp;
        super.draw(grp);

        Composite oc = g2d.getComposite();
        AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha());
        g2d.setComposite(ac);
        Paint op = g2d.getPaint();

        g2d.setPaint(color.brighter());
        g2d.fill(getFrontArea());

        g2d.setPaint(op);
        g2d.setComposite(oc);
    }

    private GeneralPath getFrontArea() {
        GeneralPath gp = new GeneralPath();
        for (int i = 0; i < point_list.size(); i++) {
            Point2D point = getProjection().projectee(((Point2D) point_list.get(i)).getX(), ((Point2D) point_list.get(i)).getY(), z);
            if (i == 0) {
                gp.moveTo((float) point.getX(), (float) point.getY());
            } else {
                gp.lineTo((float) point.getX(), (float) point.getY());
            }
        }
        // An empty point list skips closePath and leaves an empty path.
        if (point_list.size() > 0) {
            gp.closePath();
        }
        return gp;
    }

    public java.awt.Shape getShape() {
        GeneralPath gp = getFrontArea();
        // The line shape is appended without joining, so the polygon and the line stay separate
        // subpaths.
        gp.append(super.getShape(), false);
        return gp;
    }
}
