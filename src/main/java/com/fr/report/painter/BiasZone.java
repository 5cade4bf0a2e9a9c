package com.fr.report.painter;

import com.fr.base.Style;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * The wedge of a diagonally split cell between two rays from the origin corner, with its text.
 * Angles are in degrees from the horizontal edge. The origin is the top-left corner, or the
 * bottom-left corner with y negative upwards when isBackSlash.
 */
public class BiasZone {
    /** Text in the top corner of the zone: top-right, or top-left when isBackSlash. */
    public static final int TYPE_HORIZONTAL_END = 1;
    /** Text in the bottom corner of the zone: bottom-left, or bottom-right when isBackSlash. */
    public static final int TYPE_VERTICAL_END = 2;
    /** Text centred in the wedge. */
    public static final int TYPE_CENTER = 3;

    private static final int GAP = 2;

    private Rectangle2D rect;
    private double fromAngle;
    private double toAngle;
    private String text;
    private Style style;
    private int type;
    private boolean isCenter;
    private boolean isBackSlash;

    public BiasZone(Rectangle2D rect, double fromAngle, double toAngle, String text, Style style,
            int type, boolean isCenter, boolean isBackSlash) {
        this.rect = rect;
        this.fromAngle = fromAngle;
        this.toAngle = toAngle;
        this.text = text;
        this.style = style == null ? Style.DEFAULT_STYLE : style;
        this.type = type;
        this.isCenter = isCenter;
        this.isBackSlash = isBackSlash;
    }

    /**
     * The point where the ray at the angle leaves the cell.
     */
    private double[] edgePoint(double angle) {
        double w = rect.getWidth();
        double h = rect.getHeight();
        double x, y;
        if (angle >= 90) {
            x = 0;
            y = h;
        } else {
            double tan = Math.tan(angle / 180 * Math.PI);
            if (w * tan <= h) {
                x = w;
                y = w * tan;
            } else {
                x = h / tan;
                y = h;
            }
        }
        return new double[]{x, isBackSlash ? -y : y};
    }

    private Shape getZoneShape() {
        double w = rect.getWidth();
        double h = rect.getHeight();
        double low = Math.min(fromAngle, toAngle);
        double high = Math.max(fromAngle, toAngle);
        double sign = isBackSlash ? -1 : 1;
        GeneralPath path = new GeneralPath();
        path.moveTo(0f, 0f);
        double[] p1 = edgePoint(low);
        path.lineTo((float)p1[0], (float)p1[1]);
        double corner = Math.atan2(h, w) * 180 / Math.PI;
        if (low < corner && high > corner) {
            path.lineTo((float)w, (float)(sign * h));
        }
        double[] p2 = edgePoint(high);
        path.lineTo((float)p2[0], (float)p2[1]);
        path.closePath();
        return path;
    }

    public void paintZone(Graphics2D g2d) {
        if (text == null || text.length() == 0) {
            return;
        }
        Graphics2D g = (Graphics2D)g2d.create();
        g.clip(getZoneShape());
        g.setFont(style.getFRFont());
        FontMetrics fm = g.getFontMetrics();
        double tw = fm.stringWidth(text);
        double w = rect.getWidth();
        double h = rect.getHeight();
        double sign = isBackSlash ? -1 : 1;
        if (type == TYPE_HORIZONTAL_END || type == TYPE_VERTICAL_END) {
            double top = isBackSlash ? -h : 0;
            double x = (type == TYPE_HORIZONTAL_END) != isBackSlash ? w - tw - GAP : GAP;
            double y = type == TYPE_HORIZONTAL_END ? top + fm.getAscent() + GAP : top + h - fm.getDescent() - GAP;
            g.drawString(text, (float)x, (float)y);
        } else {
            double mid = (fromAngle + toAngle) / 2;
            double[] edge = edgePoint(mid);
            double cx = edge[0] * 0.6;
            double cy = edge[1] * 0.6;
            if (isCenter) {
                AffineTransform old = g.getTransform();
                g.translate(cx, cy);
                g.rotate(sign * mid / 180 * Math.PI);
                g.drawString(text, (float)(-tw / 2), (float)((fm.getAscent() - fm.getDescent()) / 2.0));
                g.setTransform(old);
            } else {
                g.drawString(text, (float)(cx - tw / 2), (float)(cy + (fm.getAscent() - fm.getDescent()) / 2.0));
            }
        }
        g.dispose();
    }
}
