package com.fr.report.cellElement.core;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.report.core.PaintUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Helpers for cell values.
 */
public class CellUtils {
    private CellUtils() {
    }

    /**
     * Paints a value as a cell of w x h with the style into a new transparent image.
     */
    public static Image value2Image(Object value, Style style, int w, int h) {
        BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = img.createGraphics();
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        if (value instanceof Painter) {
            ((Painter)value).paint(g2d, w, h, style);
        } else {
            Rectangle rect = new Rectangle(0, 0, w, h);
            PaintUtils.paintContent(g2d, value, style, rect, new Rectangle(0, 0, w, h));
        }
        g2d.dispose();
        return img;
    }
}
