/*
 * Holds a shared FontRenderContext with an identity transform, antialiasing and fractional
 * metrics, and builds a 16 by 16 placeholder image on first use.
 */
package com.fr.base.core;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;

/**
 * Constants of the base layer.
 */
public class BaseCoreConstants {
    public static final FontRenderContext DEFAULT_FRC = new FontRenderContext(null, true, true);

    private static Image defaultImage = null;

    private BaseCoreConstants() {
    }

    /**
     * A small "broken image" placeholder, never null.
     */
    public static synchronized Image getDefaultImage() {
        // The method is synchronized, so concurrent first calls build only one image. Every later
        // call returns that same instance, so drawing on it would change it for all callers.
        if (defaultImage == null) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, 16, 16);
            g2d.setColor(Color.GRAY);
            // drawRect covers width plus one pixel, so 15 puts the grey border on the last row and
            // column of the 16-pixel image.
            g2d.drawRect(0, 0, 15, 15);
            g2d.setColor(Color.RED);
            g2d.drawLine(3, 3, 12, 12);
            g2d.drawLine(12, 3, 3, 12);
            g2d.dispose();
            defaultImage = image;
        }
        return defaultImage;
    }
}
