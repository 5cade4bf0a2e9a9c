package com.fr.base.background;

import com.fr.chart.GeneralInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import junit.framework.TestCase;

public class IntervalColorBackgroundTest extends TestCase {

    private static BufferedImage paint(int position) {
        IntervalColorBackground bg = new IntervalColorBackground();
        bg.setColor(Color.red);
        bg.setPosition(position);
        bg.setUnit(2);
        bg.setUnitLen(5);
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = img.createGraphics();
        // Painted the way a plot paints its glyph's background.
        GeneralInfo info = new GeneralInfo();
        info.setBackground(bg);
        info.paint(g2d, new Rectangle2D.Double(0, 0, 40, 30));
        g2d.dispose();
        return img;
    }

    /**
     * With the value axis on the left, 10-pixel bands count up from the bottom of the shape and
     * the first one is filled; nothing is painted outside the shape.
     */
    public void testHorizontalBandsFromBottom() {
        BufferedImage img = paint(2);
        int red = Color.red.getRGB();
        assertEquals(red, img.getRGB(20, 25));
        assertEquals(0, img.getRGB(20, 15));
        assertEquals(red, img.getRGB(20, 5));
        assertEquals(0, img.getRGB(20, 35));
    }

    /**
     * With the value axis at the bottom the bands are vertical and count from the left.
     */
    public void testVerticalBandsFromLeft() {
        BufferedImage img = paint(3);
        int red = Color.red.getRGB();
        assertEquals(red, img.getRGB(5, 20));
        assertEquals(0, img.getRGB(15, 20));
        assertEquals(red, img.getRGB(25, 20));
    }
}
