/*
 * Draws one line through GraphHelper with a set style and colour. A null line or style 0 draws
 * nothing, and the graphics' paint is put back after drawing.
 */
package com.fr.chart.core;

import com.fr.base.core.GraphHelper;
import com.fr.chart.core.glyph.SoloGlyph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * 直线图形.
 */
public class LineGlyph extends SoloGlyph {
    private Line2D line;
    /**
     * 线型为0时不画.
     */
    private int lineStyle = 1;
    private Color lineColor = Color.black;

    public LineGlyph(Line2D line) {
        this.line = line;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    /**
     * 画线
     * @param g 画笔
     */
    public void draw(Graphics g) {
        if (line == null || lineStyle == 0) {
            return;
        }
        // The graphics must be a Graphics2D, or this cast throws.
        Graphics2D g2d = (Graphics2D) g;
        Paint p = g2d.getPaint();
        // A null colour leaves the paint already set on the graphics in use.
        if (lineColor != null) {
            g2d.setPaint(lineColor);
        }
        GraphHelper.draw(g2d, line, lineStyle);
        // Restored so that later glyphs drawn with the same graphics keep their own paint.
        g2d.setPaint(p);
    }

    public Shape getShape() {
        return line;
    }
}
