package com.fr.base.core;

import com.fr.base.Style;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Java2D helpers that work without a display.
 * <p>
 * Line styles use the border codes: 0 none, 1 thin, 2 medium, 3 dashed, 4 hair, 5 thick,
 * 6 double, 7 dotted, 8 medium dashed, 9 dash dot, 10 medium dash dot, 11 dash dot dot,
 * 12 medium dash dot dot, 13 slanted dash dot. Their pixel widths are those the HTML output
 * gives the same codes, so images and pages agree.
 */
public final class GraphHelper {
    private static BufferedImage metricsImage;

    private GraphHelper() {
    }

    /**
     * A transparent image, at least 1 x 1.
     */
    public static BufferedImage createBufferedImage(int width, int height) {
        return createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * An image of the given BufferedImage type, at least 1 x 1.
     */
    public static BufferedImage createBufferedImage(int width, int height, int type) {
        return new BufferedImage(Math.max(1, width), Math.max(1, height), type);
    }

    /**
     * The pixel width of a line style: 0 for none, 3 for thick, 1 for thin, dashed, hair,
     * dotted and 14, and 2 for every other code.
     */
    public static int getLineStyleSize(int lineStyle) {
        switch (lineStyle) {
        case 0:
            return 0;
        case 1:
        case 3:
        case 4:
        case 7:
        case 14:
            return 1;
        case 5:
            return 3;
        default:
            return 2;
        }
    }

    /**
     * A stroke as wide as getLineStyleSize, dashed for the dashed and dotted codes.
     */
    public static Stroke getStroke(int lineStyle) {
        float width = getLineStyleSize(lineStyle);
        float[] dash = null;
        switch (lineStyle) {
        case 3:
            dash = new float[] { 4, 2 };
            break;
        case 4:
            dash = new float[] { 1, 1 };
            break;
        case 7:
            dash = new float[] { 1, 2 };
            break;
        case 8:
            dash = new float[] { 6, 3 };
            break;
        case 9:
        case 10:
        case 13:
            dash = new float[] { 6, 2, 2, 2 };
            break;
        case 11:
        case 12:
            dash = new float[] { 6, 2, 2, 2, 2, 2 };
            break;
        default:
            break;
        }
        if (dash == null) {
            return new BasicStroke(width);
        }
        return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
    }

    /**
     * Draws the outline of shape with the current stroke.
     */
    public static void draw(Graphics g, Shape shape) {
        ((Graphics2D) g).draw(shape);
    }

    /**
     * Draws the outline of shape in the line style; style 0 draws nothing. The stroke of g is
     * left as it was.
     */
    public static void draw(Graphics g, Shape shape, int lineStyle) {
        if (lineStyle == 0) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(getStroke(lineStyle));
        g2d.draw(shape);
        g2d.setStroke(oldStroke);
    }

    public static void drawLine(Graphics g, double x1, double y1, double x2, double y2) {
        draw(g, new Line2D.Double(x1, y1, x2, y2));
    }

    public static void drawLine(Graphics g, double x1, double y1, double x2, double y2, int lineStyle) {
        draw(g, new Line2D.Double(x1, y1, x2, y2), lineStyle);
    }

    /**
     * y is the baseline.
     */
    public static void drawString(Graphics g, String s, double x, double y) {
        ((Graphics2D) g).drawString(s, (float) x, (float) y);
    }

    /**
     * Draws s with its baseline starting at (x, y), turned about that point by degrees
     * counterclockwise.
     */
    public static void drawRotatedString(Graphics g, String s, double x, double y, int degrees) {
        Graphics2D g2d = (Graphics2D) g;
        AffineTransform old = g2d.getTransform();
        g2d.rotate(Math.toRadians(-degrees), x, y);
        g2d.drawString(s, (float) x, (float) y);
        g2d.setTransform(old);
    }

    public static synchronized FontMetrics getFontMetrics(Font font) {
        if (metricsImage == null) {
            metricsImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }
        Graphics2D g2d = metricsImage.createGraphics();
        try {
            return g2d.getFontMetrics(font);
        } finally {
            g2d.dispose();
        }
    }

    public static double stringWidth(String s, Font font, FontRenderContext frc) {
        return font.getStringBounds(s, frc).getWidth();
    }

    /**
     * The size of the box around s when it is turned by rotation degrees.
     */
    public static Dimension2D stringDimension(String s, Font font, int rotation, FontRenderContext frc) {
        Rectangle2D bounds = font.getStringBounds(s, frc);
        double w = bounds.getWidth();
        double h = bounds.getHeight();
        if (rotation % 360 != 0) {
            double rad = Math.toRadians(rotation);
            double cos = Math.abs(Math.cos(rad));
            double sin = Math.abs(Math.sin(rad));
            double rw = w * cos + h * sin;
            double rh = w * sin + h * cos;
            w = rw;
            h = rh;
        }
        Dimension d = new Dimension();
        d.setSize(w, h);
        return d;
    }

    /**
     * Draws img into the area (0, 0, width, height) by layout: Style.IMAGE_TILED repeats it,
     * Style.IMAGE_EXTEND stretches it to the area, Style.IMAGE_DEFAULT places it by the style's
     * alignments, and Style.IMAGE_CENTER (also any other code) centres it. imgWidth and
     * imgHeight are the size to draw it at; -1 means the image's own size.
     */
    public static void paintImage(Graphics g, int width, int height, Image img, Style style,
            int layout, int imgWidth, int imgHeight) {
        if (img == null) {
            return;
        }
        int iw = imgWidth == -1 ? img.getWidth(null) : imgWidth;
        int ih = imgHeight == -1 ? img.getHeight(null) : imgHeight;
        if (iw <= 0 || ih <= 0) {
            return;
        }
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        if (layout == Style.IMAGE_EXTEND) {
            g.drawImage(img, 0, 0, width, height, null);
        } else if (layout == Style.IMAGE_TILED) {
            Shape oldClip = g.getClip();
            g.clipRect(0, 0, width, height);
            for (int y = 0; y < height; y += ih) {
                for (int x = 0; x < width; x += iw) {
                    g.drawImage(img, x, y, iw, ih, null);
                }
            }
            g.setClip(oldClip);
        } else if (layout == Style.IMAGE_DEFAULT) {
            int x = 0;
            int y = 0;
            if (style.getHorizontalAlignment() == 0) {
                x = (width - iw) / 2;
            } else if (style.getHorizontalAlignment() == 4) {
                x = width - iw;
            }
            if (style.getVerticalAlignment() == 0) {
                y = (height - ih) / 2;
            } else if (style.getVerticalAlignment() == 3) {
                y = height - ih;
            }
            g.drawImage(img, x, y, iw, ih, null);
        } else {
            g.drawImage(img, (width - iw) / 2, (height - ih) / 2, iw, ih, null);
        }
    }

    /**
     * The names of the printers this machine knows.
     */
    public static List getSystemPrinterNameList() {
        List list = new ArrayList();
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        for (int i = 0; services != null && i < services.length; i++) {
            list.add(services[i].getName());
        }
        return list;
    }
}
