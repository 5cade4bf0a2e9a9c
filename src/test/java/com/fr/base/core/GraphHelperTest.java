/*
 * Checks GraphHelper's border strokes against IOHelper's border widths for every code from 0 to
 * 15, and that drawLine paints the expected pixels and leaves the Graphics2D stroke as it found
 * it.
 */
package com.fr.base.core;

import com.fr.report.io.core.IOHelper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import junit.framework.TestCase;

public class GraphHelperTest extends TestCase {

    /**
     * Images and HTML give every border code the same width.
     */
    public void testStrokeWidthMatchesHtmlBorderWidth() {
        for (int style = 0; style <= 15; style++) {
            BasicStroke stroke = (BasicStroke) GraphHelper.getStroke(style);
            // A zero delta requires the stroke width and the HTML border width to be exactly
            // equal.
            assertEquals("style " + style, (float) IOHelper.getBorderWidth(style), stroke.getLineWidth(), 0f);
            assertEquals("style " + style, IOHelper.getBorderWidth(style), GraphHelper.getLineStyleSize(style));
        }
        // Style 3 gives a dashed stroke and style 5 a solid one.
        assertNotNull(((BasicStroke) GraphHelper.getStroke(3)).getDashArray());
        assertNull(((BasicStroke) GraphHelper.getStroke(5)).getDashArray());
    }

    /**
     * A thick line is 3 pixels across, style 0 draws nothing, and the caller's stroke is kept.
     */
    public void testDrawLineStyles() {
        BufferedImage img = GraphHelper.createBufferedImage(20, 20);
        Graphics2D g2d = img.createGraphics();
        g2d.setColor(Color.red);
        Stroke old = g2d.getStroke();
        GraphHelper.drawLine(g2d, 0, 10, 20, 10, 5);
        GraphHelper.drawLine(g2d, 0, 2, 20, 2, 0);
        // drawLine must put back the stroke it replaced, or later drawing with this Graphics2D
        // would use the border stroke.
        assertSame(old, g2d.getStroke());
        g2d.dispose();
        int red = Color.red.getRGB();
        // Rows 9 to 11 red and rows 7 and 13 clear show a style-5 line about 3 pixels wide centred
        // on y=10; row 2 stays clear because style 0 drew nothing.
        assertEquals(red, img.getRGB(5, 9));
        assertEquals(red, img.getRGB(5, 10));
        assertEquals(red, img.getRGB(5, 11));
        assertEquals(0, img.getRGB(5, 7));
        assertEquals(0, img.getRGB(5, 13));
        assertEquals(0, img.getRGB(5, 2));
    }
}
