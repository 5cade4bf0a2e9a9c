package com.fr.base.background;

import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

/**
 * The striped plot background. Inside the shape's bounds it cuts bands unit * unitLen pixels
 * wide along the value axis and fills the first band and every other band after it with the
 * colour. The bands are horizontal, counted up from the bottom edge, when the value axis is on
 * the left or right (position 2 or 4); they are vertical, counted from the left edge, when it
 * is on the top or bottom (1 or 3).
 */
public class IntervalColorBackground extends Background {
    private static final long serialVersionUID = 1L;

    private static final int TOP = 1;
    private static final int BOTTOM = 3;

    private Color color;
    private int position = 2;
    private double unit;
    private double unitLen;

    public IntervalColorBackground() {
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUnit(double unit) {
        this.unit = unit;
    }

    public void setUnitLen(double unitLen) {
        this.unitLen = unitLen;
    }

    public void paint(Graphics g, Shape shape) {
        double band = unit * unitLen;
        if (color == null || !(band > 0)) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();
        Shape oldClip = g2d.getClip();
        g2d.clip(shape);
        g2d.setPaint(color);
        Rectangle2D bounds = shape.getBounds2D();
        if (position == TOP || position == BOTTOM) {
            for (double x = bounds.getMinX(); x < bounds.getMaxX(); x += band * 2) {
                g2d.fill(new Rectangle2D.Double(x, bounds.getMinY(),
                        Math.min(band, bounds.getMaxX() - x), bounds.getHeight()));
            }
        } else {
            for (double y = bounds.getMaxY(); y > bounds.getMinY(); y -= band * 2) {
                double h = Math.min(band, y - bounds.getMinY());
                g2d.fill(new Rectangle2D.Double(bounds.getMinX(), y - h, bounds.getWidth(), h));
            }
        }
        g2d.setPaint(oldPaint);
        g2d.setClip(oldClip);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Attr".equals(reader.getTagName())) {
            String tmp;
            color = (tmp = reader.getAttr("color")) == null ? null : new Color(Integer.parseInt(tmp), true);
            if ((tmp = reader.getAttr("position")) != null) {
                position = Integer.parseInt(tmp);
            }
            if ((tmp = reader.getAttr("unit")) != null) {
                unit = Double.parseDouble(tmp);
            }
            if ((tmp = reader.getAttr("unitLen")) != null) {
                unitLen = Double.parseDouble(tmp);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.print("<Attr");
        if (color != null) {
            writer.print(" color=\"" + color.getRGB() + "\"");
        }
        writer.println(" position=\"" + position + "\" unit=\"" + unit + "\" unitLen=\"" + unitLen + "\"/>");
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof IntervalColorBackground)) {
            return false;
        }
        IntervalColorBackground o = (IntervalColorBackground) obj;
        return (color == null ? o.color == null : color.equals(o.color)) && position == o.position
                && unit == o.unit && unitLen == o.unitLen;
    }

    public int hashCode() {
        return (color == null ? 0 : color.hashCode()) + position;
    }
}
