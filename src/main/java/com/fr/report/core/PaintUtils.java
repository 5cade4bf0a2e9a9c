package com.fr.report.core;

import com.fr.base.FRFont;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import com.fr.report.FloatElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TextFormat;
import com.fr.report.script.Primitive;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Paints cells and float elements (background, content, border) with their style, and turns
 * values into text.
 */
public class PaintUtils {
    /** Horizontal alignments (the SwingConstants values). */
    private static final int H_CENTER = 0;
    private static final int H_RIGHT = 4;
    /** Vertical alignments. */
    private static final int V_TOP = 1;
    private static final int V_BOTTOM = 3;
    /** Text style that shrinks the font until the text fits on one line. */
    public static final int TEXTSTYLE_SINGLELINEADJUSTFONT = 2;

    private PaintUtils() {
    }

    /**
     * The text of a value: through the format when one is given and it applies, else plain text
     * (whole numbers without ".0", dates as yyyy-MM-dd or yyyy-MM-dd HH:mm:ss); a painter or an image
     * has no text.
     */
    public static String valueToText(Object value, Format format) {
        while (value instanceof Formula) {
            value = ((Formula)value).getResult();
        }
        if (value == null) {
            return "";
        }
        if (format != null && !(format instanceof TextFormat)) {
            if (value instanceof Number || value instanceof Date) {
                try {
                    return format.format(value);
                } catch (IllegalArgumentException e) {
                    // the value does not fit the format: plain text below
                }
            } else if (value instanceof String && ((String)value).length() > 0) {
                try {
                    return format.format(new BigDecimal(((String)value).trim()));
                } catch (IllegalArgumentException e) {
                    // not a number: plain text below
                }
            }
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number)value).doubleValue();
            if (!Double.isNaN(d) && !Double.isInfinite(d) && d == Math.rint(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long)d);
            }
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal)value).toPlainString();
        }
        if (value instanceof java.sql.Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date)value);
        }
        if (value instanceof Date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime((Date)value);
            if (cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0
                    && cal.get(Calendar.SECOND) == 0 && cal.get(Calendar.MILLISECOND) == 0) {
                return new SimpleDateFormat("yyyy-MM-dd").format((Date)value);
            }
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date)value);
        }
        if (value == Primitive.NULL || value instanceof Painter || value instanceof Image) {
            return "";
        }
        return value.toString();
    }

    /**
     * The style to paint text with in w x h: with the shrink-to-fit text style the font is made
     * smaller until the text fits on one line; otherwise the style is returned as it is.
     */
    public static Style modCellStyleString(int w, int h, String text, Style style) {
        if (style == null || text == null || text.length() == 0
                || style.getTextStyle() != TEXTSTYLE_SINGLELINEADJUSTFONT) {
            return style;
        }
        FRFont font = style.getFRFont();
        int avail = w - style.getPaddingLeft() - style.getPaddingRight();
        float size = font.getSize2D();
        FRFont f = font;
        while (size > 1 && GraphHelper.getFontMetrics(f).stringWidth(text) > avail) {
            size -= 0.5f;
            f = FRFont.getInstance(font.deriveFont(size));
        }
        if (f == font) {
            return style;
        }
        return style.deriveFRFont(f);
    }

    public static void paintBackground(Graphics2D g2d, Style style, int width, int height) {
        paintBackground(g2d, style, new Rectangle(0, 0, width, height), new Rectangle(0, 0, width, height));
    }

    /**
     * Paints the style's background into rect, showing only the part clip (relative to rect).
     */
    public static void paintBackground(Graphics2D g2d, Style style, Rectangle rect, Rectangle clip) {
        if (style == null || style.getBackground() == null) {
            return;
        }
        Graphics2D g = prepare(g2d, rect, clip);
        Background bg = style.getBackground();
        bg.paint(g, new Rectangle2D.Double(0, 0, rect.width, rect.height));
        g.dispose();
    }

    public static void paintContent(Graphics2D g2d, String text, Style style, int width, int height) {
        paintContent(g2d, text, style, new Rectangle(0, 0, width, height), new Rectangle(0, 0, width, height));
    }

    /**
     * Paints a value into rect, showing only the part clip (relative to rect): a painter paints
     * itself, an image is laid out by the style, anything else is drawn as text with the style's
     * font, alignment, padding, wrapping and rotation.
     */
    public static void paintContent(Graphics2D g2d, Object value, Style style, Rectangle rect, Rectangle clip) {
        while (value instanceof Formula) {
            value = ((Formula)value).getResult();
        }
        if (value == null) {
            return;
        }
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        Graphics2D g = prepare(g2d, rect, clip);
        try {
            if (value instanceof Painter) {
                ((Painter)value).paint(g, rect.width, rect.height, style);
            } else if (value instanceof Image) {
                GraphHelper.paintImage(g, rect.width, rect.height, (Image)value, style, style.getImageLayout(), -1, -1);
            } else {
                String text = valueToText(value, style.getFormat());
                if (text.length() > 0) {
                    paintText(g, text, modCellStyleString(rect.width, rect.height, text, style), rect.width, rect.height);
                }
            }
        } finally {
            g.dispose();
        }
    }

    private static void paintText(Graphics2D g, String text, Style style, int width, int height) {
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        FRFont font = style.getFRFont();
        if (font == null) {
            font = FRFont.getInstance();
        }
        g.setFont(font);
        Color fg = font.getForeground();
        g.setPaint(fg == null ? Color.black : fg);
        FontMetrics fm = g.getFontMetrics();
        int rotation = style.getRotation();
        int padL = style.getPaddingLeft();
        int padR = style.getPaddingRight();
        if (rotation != 0) {
            double w = fm.stringWidth(text);
            g.translate(width / 2.0, height / 2.0);
            g.rotate(-Math.toRadians(rotation));
            g.drawString(text, (float)(-w / 2), (float)((fm.getAscent() - fm.getDescent()) / 2.0));
            return;
        }
        int avail = Math.max(1, width - padL - padR);
        List lines = new ArrayList();
        String[] paragraphs = text.split("\n", -1);
        for (int i = 0; i < paragraphs.length; i++) {
            if (style.getTextStyle() == Style.TEXTSTYLE_WRAPTEXT) {
                wrap(paragraphs[i], fm, avail, lines);
            } else {
                lines.add(paragraphs[i]);
            }
        }
        int lineHeight = fm.getHeight();
        int total = lineHeight * lines.size();
        int y;
        int valign = style.getVerticalAlignment();
        if (valign == V_TOP) {
            y = 0;
        } else if (valign == V_BOTTOM) {
            y = height - total;
        } else {
            y = (height - total) / 2;
        }
        int halign = style.getHorizontalAlignment();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String)lines.get(i);
            int lw = fm.stringWidth(line);
            int x;
            if (halign == H_CENTER) {
                x = padL + (avail - lw) / 2;
            } else if (halign == H_RIGHT) {
                x = width - padR - lw;
            } else {
                x = padL;
            }
            g.drawString(line, x, y + fm.getAscent());
            y += lineHeight;
        }
    }

    private static void wrap(String text, FontMetrics fm, int width, List lines) {
        if (fm.stringWidth(text) <= width || text.length() <= 1) {
            lines.add(text);
            return;
        }
        StringBuffer line = new StringBuffer();
        int lastSpace = -1;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            line.append(ch);
            if (ch == ' ') {
                lastSpace = line.length();
            }
            if (fm.stringWidth(line.toString()) > width && line.length() > 1) {
                if (lastSpace > 0 && lastSpace < line.length()) {
                    lines.add(line.substring(0, lastSpace).trim());
                    String rest = line.substring(lastSpace);
                    line = new StringBuffer(rest);
                } else {
                    lines.add(line.substring(0, line.length() - 1));
                    line = new StringBuffer().append(ch);
                }
                lastSpace = -1;
            }
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
    }

    public static void paintBorder(Graphics2D g2d, Style style, int width, int height) {
        paintBorder(g2d, style, new Rectangle(0, 0, width, height), new Rectangle(0, 0, width, height));
    }

    /**
     * Draws the four borders of the style around rect, showing only the part clip (relative to rect).
     */
    public static void paintBorder(Graphics2D g2d, Style style, Rectangle rect, Rectangle clip) {
        if (style == null) {
            return;
        }
        // the clip is widened by a pixel so that lines on the far edges stay whole
        Rectangle wide = clip == null ? null : new Rectangle(clip.x - 1, clip.y - 1, clip.width + 2, clip.height + 2);
        Graphics2D g = prepare(g2d, rect, wide);
        int w = rect.width;
        int h = rect.height;
        if (style.getBorderTop() != 0) {
            g.setPaint(colorOf(style.getBorderTopColor()));
            GraphHelper.drawLine(g, 0, 0, w, 0, style.getBorderTop());
        }
        if (style.getBorderBottom() != 0) {
            g.setPaint(colorOf(style.getBorderBottomColor()));
            GraphHelper.drawLine(g, 0, h, w, h, style.getBorderBottom());
        }
        if (style.getBorderLeft() != 0) {
            g.setPaint(colorOf(style.getBorderLeftColor()));
            GraphHelper.drawLine(g, 0, 0, 0, h, style.getBorderLeft());
        }
        if (style.getBorderRight() != 0) {
            g.setPaint(colorOf(style.getBorderRightColor()));
            GraphHelper.drawLine(g, w, 0, w, h, style.getBorderRight());
        }
        g.dispose();
    }

    private static Color colorOf(Color c) {
        return c == null ? Color.black : c;
    }

    public static void paintFloatElement(Graphics2D g2d, FloatElement fe, int width, int height) {
        paintFloatElement(g2d, fe, new Rectangle(0, 0, width, height), new Rectangle(0, 0, width, height));
    }

    /**
     * Paints a float element's background, value and border into rect, showing the part clip.
     */
    public static void paintFloatElement(Graphics2D g2d, FloatElement fe, Rectangle rect, Rectangle clip) {
        Style style = fe.getStyle();
        paintBackground(g2d, style, rect, clip);
        paintContent(g2d, fe.getValue(), style, rect, clip);
        paintBorder(g2d, style, rect, clip);
    }

    /**
     * A child graphics translated to rect and clipped to clip (relative to rect).
     */
    private static Graphics2D prepare(Graphics2D g2d, Rectangle rect, Rectangle clip) {
        Graphics2D g = (Graphics2D)g2d.create();
        g.translate(rect.x, rect.y);
        if (clip != null) {
            g.clip(clip);
        }
        return g;
    }

}
