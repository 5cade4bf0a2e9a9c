/*
 * Keeps three lists of header or footer elements and paints them into one band: paint saves the
 * clip, font and paint, clips to the bounds, runs paintList for the left, centre and right lists,
 * then restores what it saved. paintList measures every element first (an image by its pixel
 * width, text by its width in the element's font), then draws the elements side by side from a
 * start x chosen by alignment, each centred vertically. readXML replaces a list when it meets that
 * list's tag and fills it through an inner reader; writeXML skips empty lists; clone copies each
 * element.
 */
package com.fr.report;

import com.fr.base.FRFont;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.io.xml.HFElementXML;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A page header or footer: three lists of elements, painted left, centred and right in its band.
 */
public class ReportHF implements XMLable {
    private static final long serialVersionUID = 1L;

    private List leftList = new ArrayList();
    private List centerList = new ArrayList();
    private List rightList = new ArrayList();

    public ReportHF() {
    }

    /**
     * Paints the three lists into bounds, each list as one line of its elements in a row.
     */
    public void paint(Graphics2D g2d, Rectangle2D bounds, int width, int height, int currentPage,
            int totalPages, boolean isPrint) {
        // Saved and restored so the caller's graphics state is unchanged afterwards; g2d.clip
        // intersects with any existing clip rather than replacing it.
        Shape oldClip = g2d.getClip();
        Font oldFont = g2d.getFont();
        java.awt.Paint oldPaint = g2d.getPaint();
        g2d.clip(bounds);
        paintList(g2d, leftList, bounds, 0, currentPage, totalPages);
        paintList(g2d, centerList, bounds, 1, currentPage, totalPages);
        paintList(g2d, rightList, bounds, 2, currentPage, totalPages);
        g2d.setClip(oldClip);
        g2d.setFont(oldFont);
        g2d.setPaint(oldPaint);
    }

    /**
     * position 0 is left, 1 is centred and 2 is right; any other value falls back to the left
     * edge.
     */
    private void paintList(Graphics2D g2d, List list, Rectangle2D bounds, int position,
            int currentPage, int totalPages) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // widths of the pieces, then the start x from the position
        int size = list.size();
        double[] widths = new double[size];
        double total = 0;
        // First pass: the start x for centre and right depends on the total width, so every width
        // must be known before drawing, and text is measured in the same font the drawing pass
        // sets.
        for (int i = 0; i < size; i++) {
            HFElement el = (HFElement)list.get(i);
            if (el instanceof ImageHFElement) {
                Image img = ((ImageHFElement)el).getImage();
                widths[i] = img == null ? 0 : img.getWidth(null);
            } else {
                String text = el.toText(currentPage, totalPages);
                g2d.setFont(fontOf(el));
                widths[i] = text == null ? 0 : g2d.getFontMetrics().stringWidth(text);
            }
            total += widths[i];
        }
        double x = bounds.getX();
        if (position == 1) {
            // Example: bounds x 10, width 200 and a total of 80 give a centred start of 10 + 60 =
            // 70 and a right start of 10 + 200 - 80 = 130; a total wider than the band starts left
            // of the bounds, and the clip cuts off the excess.
            x = bounds.getX() + (bounds.getWidth() - total) / 2;
        } else if (position == 2) {
            x = bounds.getX() + bounds.getWidth() - total;
        }
        for (int i = 0; i < size; i++) {
            HFElement el = (HFElement)list.get(i);
            if (el instanceof ImageHFElement) {
                Image img = ((ImageHFElement)el).getImage();
                if (img != null) {
                    int h = img.getHeight(null);
                    // The image is drawn at its natural size and centred vertically: a band 30
                    // high and an image 20 high give an offset of 5 from the band top.
                    g2d.drawImage(img, (int)x, (int)(bounds.getY() + (bounds.getHeight() - h) / 2), null);
                }
            } else {
                String text = el.toText(currentPage, totalPages);
                if (text != null) {
                    FRFont font = fontOf(el);
                    g2d.setFont(font);
                    Color fg = font.getForeground();
                    // A font with no foreground colour is painted black.
                    g2d.setPaint(fg == null ? Color.black : fg);
                    FontMetrics fm = g2d.getFontMetrics();
                    // Baseline of vertically centred text: with a band top of 0, a band height of
                    // 30, a font height of 14 and an ascent of 11, y = (30 - 14) / 2 + 11 = 19.
                    double y = bounds.getY() + (bounds.getHeight() - fm.getHeight()) / 2 + fm.getAscent();
                    g2d.drawString(text, (float)x, (float)y);
                }
            }
            // x advances by the width measured in the first pass, 0 for a null image or null text,
            // so the drawn pieces line up with the total used for alignment.
            x += widths[i];
        }
    }

    /**
     * Only text and date elements carry a font; any other element, or one whose font is null, uses
     * FRFont.getInstance().
     */
    private static FRFont fontOf(HFElement el) {
        FRFont font = null;
        if (el instanceof TextHFElement) {
            font = ((TextHFElement)el).getFRFont();
        } else if (el instanceof DateHFElement) {
            font = ((DateHFElement)el).getFRFont();
        }
        return font == null ? FRFont.getInstance() : font;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            final List list;
            // Each list tag replaces that list with a new one, so a repeated tag keeps only its
            // last contents; other child tags are ignored.
            if ("LeftList".equals(tagName)) {
                list = leftList = new ArrayList();
            } else if ("CenterList".equals(tagName)) {
                list = centerList = new ArrayList();
            } else if ("RightList".equals(tagName)) {
                list = rightList = new ArrayList();
            } else {
                return;
            }
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    // Only HFElement children are read, and a null result from HFElementXML is
                    // dropped rather than added.
                    if (reader.isChildNode() && "HFElement".equals(reader.getTagName())) {
                        HFElement el = HFElementXML.readXML(reader);
                        if (el != null) {
                            list.add(el);
                        }
                    }
                }
            });
        }
    }

    public void writeXML(PrintWriter writer) {
        writeList(writer, "LeftList", leftList);
        writeList(writer, "CenterList", centerList);
        writeList(writer, "RightList", rightList);
    }

    private static void writeList(PrintWriter writer, String tag, List list) {
        // A null or empty list writes nothing; reading then leaves that field's initial empty
        // list.
        if (list == null || list.isEmpty()) {
            return;
        }
        writer.println("<" + tag + ">");
        for (int i = 0; i < list.size(); i++) {
            HFElementXML.writeXML(writer, (HFElement)list.get(i));
        }
        writer.println("</" + tag + ">");
    }

    public Object clone() throws CloneNotSupportedException {
        // Each list becomes a fresh list of cloned elements, so edits to the copy never reach the
        // source, and a null list comes back empty.
        ReportHF hf = (ReportHF)super.clone();
        hf.leftList = cloneList(leftList);
        hf.centerList = cloneList(centerList);
        hf.rightList = cloneList(rightList);
        return hf;
    }

    private static List cloneList(List list) throws CloneNotSupportedException {
        List res = new ArrayList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                res.add(((HFElement)list.get(i)).clone());
            }
        }
        return res;
    }
}
