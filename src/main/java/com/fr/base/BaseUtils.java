package com.fr.base;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Image reading and writing.
 */
public class BaseUtils {

    private BaseUtils() {
    }

    /**
     * The image at a class path resource path, or null when it is missing or unreadable.
     * Backslashes in the path are read as slashes.
     */
    public static Image readImage(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = BaseUtils.class.getResourceAsStream(path.replace('\\', '/'));
        if (in == null) {
            return null;
        }
        try {
            return readImage(in);
        } catch (IOException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * The image in the stream, or null when no reader knows its format.
     */
    public static Image readImage(InputStream in) throws IOException {
        return ImageIO.read(in);
    }

    /**
     * Writes img in the format ("png", ...) to out. A failure is logged.
     */
    public static void writeImage(Image img, String format, OutputStream out) {
        try {
            BufferedImage bi;
            if (img instanceof BufferedImage) {
                bi = (BufferedImage) img;
            } else {
                Image loaded = new ImageIcon(img).getImage();
                bi = new BufferedImage(Math.max(1, loaded.getWidth(null)),
                        Math.max(1, loaded.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = bi.createGraphics();
                g2d.drawImage(loaded, 0, 0, null);
                g2d.dispose();
            }
            if (!ImageIO.write(bi, format, out)) {
                throw new IOException("No image writer for format " + format);
            }
        } catch (IOException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * A loaded copy of img as a BufferedImage, or null when there is no image or it has no
     * size.
     */
    public static BufferedImage toBufferedImage(Image img) {
        if (img == null) {
            return null;
        }
        if (img instanceof BufferedImage) {
            return (BufferedImage) img;
        }
        // A Toolkit image may still be loading; ImageIcon waits for it.
        img = new ImageIcon(img).getImage();
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        if (w <= 0 || h <= 0) {
            return null;
        }
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bi.createGraphics();
        g2.drawImage(img, 0, 0, null);
        g2.dispose();
        return bi;
    }
}
