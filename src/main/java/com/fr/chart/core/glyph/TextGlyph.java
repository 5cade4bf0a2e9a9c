/*
 * Holds a string with an optional TextAttr and paints it inside the glyph's bounds after
 * RectangleGlyph's own drawing. The static drawLabel and calculateTextDimension do the work and
 * are shared, so axis glyphs measure a label with calculateTextDimension, place a box, then paint
 * the label with drawLabel. Both helpers fall back to a default font and settings when the
 * TextAttr is null.
 */
package com.fr.chart.core.glyph;

import com.fr.base.FRFont;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.GraphHelper;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.core.RectangleGlyph;
import com.fr.report.core.PaintUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;

/**
 * 文字的显示图形。
 */
public class TextGlyph extends RectangleGlyph {
    private String text;
    private TextAttr attr;
    
    /**
     * 
     * @param text 文字
     * @param attr 风格
     */
    public TextGlyph(String text, TextAttr attr) {
        this.text = text;
        this.attr = attr;
    }
    
    /**
     * 得到文字。
     */
    public String getText() {
        return text;
    }
    
    /**
     * 得到文字风格。如果无，返回null。Text attribute may be null.
     */
    public TextAttr getTextAttr() {
        return attr;
    }
    
    public Iterator selectableChildren() {
        return Collections.EMPTY_LIST.iterator();
    }
    
    public void draw(Graphics g) {
        super.draw(g);
        
        drawLabel(g, getText(), getTextAttr(), getBounds());
    }
    
    public static void drawLabel(Graphics g, String label, TextAttr attr, Rectangle2D bounds) {
    	Graphics2D g2d = (Graphics2D)g;
    	
    	// Empty text returns before the graphics is translated, so nothing has to be undone.
    	if (StringUtils.isEmpty(label)) {
            return;
        }
        if (attr == null) {
        	attr = new TextAttr();
        }
        
        // Painting works in a frame whose origin is the box corner. The reverse translate at the
        // end restores the caller's coordinates and must stay paired with this one.
        g2d.translate(bounds.getX(), bounds.getY());
        Style style;
        if (attr.getFRFont() != null) {
            style = Style.getInstance(attr.getFRFont());
        } else {
            style = Style.getInstance();
        }

        // Direction, rotation, alignments and vertical text are layered onto the base style, and
        // the width passed is the box width plus 6 pixels.
        PaintUtils.paintContent(g2d, label,
                style.deriveTextDirection(attr.getDirection()).deriveRotation(attr.getRotation())
                        .deriveHorizontalAlignment(attr.getHorizontalAlignment())
                        .deriveVerticalAlignment(attr.getVerticalAlignment()).deriveVerticalText(attr.getAlignText()),
                (int) bounds.getWidth() + 2 + 4, (int) bounds.getHeight());

        g2d.translate(-bounds.getX(), -bounds.getY());
	}
    
    public Dimension2D preferredDimension() {
    	return calculateTextDimension(text, attr);
    }
    
    public static Dimension2D calculateTextDimension(String label, TextAttr attr) {
    	if (StringUtils.isEmpty(label)) {
            return new Dimension(0, 0);
        }
        FRFont frfont = attr == null ? null : attr.getFRFont();
        if (frfont == null) {
            frfont = FRFont.getInstance();
        }
        if (attr == null) {
        	attr = new TextAttr();
        }
        Dimension2D d = GraphHelper.stringDimension(label, frfont, attr.getRotation(), BaseCoreConstants.DEFAULT_FRC);
        // Two pixels are added to each measured dimension of the rotated text, so 40 by 12 becomes
        // 42 by 14.
        d.setSize(d.getWidth() + 2, d.getHeight() + 2);
        return d;
    }
}
