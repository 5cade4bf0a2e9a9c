/*
 * Paints a bar with a three-stop linear gradient: the colour darkened at both edges and half mixed
 * with white in the middle. When the gradient is off, or the bar has no extent across its
 * thickness, it fills with the flat colour instead. All settings travel in one Attr element. paint
 * saves and restores the paint and the composite of the Graphics2D, so its alpha and gradient do
 * not leak into later drawing.
 */
package com.fr.base.background;

import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.awt.Composite;
import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

/**
 * The "3D simulation" fill of a 2D bar: a gradient across the bar's thickness, dark edge to
 * highlight to dark edge, so the bar looks rounded. The gradient runs left to right for a
 * vertical bar and top to bottom for a horizontal one. With the gradient flag off the shape is
 * filled with the plain colour. The alpha is applied through an AlphaComposite.
 */
public class Simulation3DBackground extends Background {
    private static final long serialVersionUID = 1L;

    private Color color;
    /**
     * Defaults to true, so a background read from XML with no gradient attribute is still shaded.
     */
    private boolean gradient = true;
    private boolean horizontal;
    /**
     * The value 1 means opaque; paint installs a composite only for values from 0 up to but not
     * including 1.
     */
    private float alpha = 1.0f;

    /**
     * For reading from XML.
     */
    public Simulation3DBackground() {
    }

    public Simulation3DBackground(Color color, boolean gradient, boolean isHorizontal) {
        this.color = color;
        this.gradient = gradient;
        this.horizontal = isHorizontal;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void paint(Graphics g, Shape shape) {
        if (color == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();
        Composite oldComposite = g2d.getComposite();
        // AlphaComposite.getInstance throws IllegalArgumentException for alpha outside 0..1, so
        // out-of-range values, like 1 itself, leave the current composite alone.
        if (alpha < 1.0f && alpha >= 0.0f) {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        }
        Rectangle2D b = shape.getBounds2D();
        // With zero width (or zero height for a horizontal bar) the gradient's start and end
        // points would coincide, which LinearGradientPaint rejects, so such a bar falls back to
        // the flat colour.
        boolean across = horizontal ? b.getHeight() > 0 : b.getWidth() > 0;
        if (gradient && across) {
            Point2D start = new Point2D.Double(b.getMinX(), b.getMinY());
            Point2D end = horizontal ? new Point2D.Double(b.getMinX(), b.getMaxY())
                    : new Point2D.Double(b.getMaxX(), b.getMinY());
            Color dark = color.darker();
            // Example: for colour (200, 100, 0) the highlight is (227, 177, 127), and the edges
            // from Color.darker, which scales each channel by 0.7, are (140, 70, 0).
            Color light = blend(color, Color.white, 0.5f);
            g2d.setPaint(new LinearGradientPaint(start, end, new float[] { 0f, 0.5f, 1f },
                    new Color[] { dark, light, dark }));
        } else {
            g2d.setPaint(color);
        }
        g2d.fill(shape);
        g2d.setPaint(oldPaint);
        g2d.setComposite(oldComposite);
    }

    private static Color blend(Color c1, Color c2, float part2) {
        float part1 = 1 - part2;
        // Each channel is a weighted sum cut down to an int by the cast. The result keeps the
        // alpha of c1, so a translucent colour stays translucent at the highlight.
        return new Color((int) (c1.getRed() * part1 + c2.getRed() * part2),
                (int) (c1.getGreen() * part1 + c2.getGreen() * part2),
                (int) (c1.getBlue() * part1 + c2.getBlue() * part2), c1.getAlpha());
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Attr".equals(reader.getTagName())) {
            String tmp;
            // A missing color attribute clears the colour; the other attributes keep their current
            // values when absent.
            color = (tmp = reader.getAttr("color")) == null ? null : new Color(Integer.parseInt(tmp), true);
            if ((tmp = reader.getAttr("gradient")) != null) {
                gradient = Boolean.valueOf(tmp).booleanValue();
            }
            if ((tmp = reader.getAttr("horizontal")) != null) {
                horizontal = Boolean.valueOf(tmp).booleanValue();
            }
            if ((tmp = reader.getAttr("alpha")) != null) {
                alpha = Float.parseFloat(tmp);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.print("<Attr");
        if (color != null) {
            writer.print(" color=\"" + color.getRGB() + "\"");
        }
        writer.println(" gradient=\"" + gradient + "\" horizontal=\"" + horizontal + "\" alpha=\"" + alpha + "\"/>");
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Simulation3DBackground)) {
            return false;
        }
        Simulation3DBackground o = (Simulation3DBackground) obj;
        return (color == null ? o.color == null : color.equals(o.color)) && gradient == o.gradient
                && horizontal == o.horizontal && alpha == o.alpha;
    }

    public int hashCode() {
        // Only the colour is hashed, which is enough because objects that are equal have equal
        // colours.
        return color == null ? 0 : color.hashCode();
    }
}
