/*
 * Fills a shape with one colour and keeps that colour as a signed ARGB integer in the color
 * attribute of an Attr child element. A null colour paints nothing and is written as a bare Attr.
 * getInstance builds one in code, and the no-argument constructor with readXML builds one from
 * XML.
 */
package com.fr.base.background;

import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.io.PrintWriter;

/**
 * A solid fill with one colour.
 */
public class ColorBackground extends Background {
    private static final long serialVersionUID = 1L;

    private Color color;

    /**
     * For reading from XML.
     */
    public ColorBackground() {
    }

    private ColorBackground(Color color) {
        this.color = color;
    }

    public static ColorBackground getInstance(Color color) {
        return new ColorBackground(color);
    }

    public Color getColor() {
        return color;
    }

    public void paint(Graphics g, Shape shape) {
        if (color == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        // The caller's paint is saved and put back after the fill, so later drawing on the same
        // Graphics2D is not tinted by this colour.
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(color);
        g2d.fill(shape);
        g2d.setPaint(oldPaint);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Attr".equals(reader.getTagName())) {
            String tmp = reader.getAttr("color");
            // The integer is parsed with its alpha kept, so it reverses getRGB: for example,
            // opaque red is written as -65536 (0xFFFF0000) and read back as the same colour. A
            // missing attribute clears the colour.
            color = tmp == null ? null : new Color(Integer.parseInt(tmp), true);
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.print("<Attr");
        if (color != null) {
            writer.print(" color=\"" + color.getRGB() + "\"");
        }
        writer.println("/>");
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ColorBackground)) {
            return false;
        }
        Color other = ((ColorBackground) obj).color;
        // Two null colours count as equal, which matches hashCode giving 0 for null.
        return color == null ? other == null : color.equals(other);
    }

    public int hashCode() {
        return color == null ? 0 : color.hashCode();
    }
}
