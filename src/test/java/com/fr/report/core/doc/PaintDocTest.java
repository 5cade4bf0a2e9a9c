/*
 * Paints the first page of a one-row sheet with PaintDoc onto an image, then counts dark pixels in
 * chosen rectangles. This checks that A1's text lands inside A1's area, while empty B1 and the
 * left margin stay white. `darkPixels` counts the pixels whose red, green and blue are all below
 * 128.
 */
package com.fr.report.core.doc;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.report.DefaultCellElement;
import com.fr.report.ReportPage;
import com.fr.report.WorkSheet;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import junit.framework.TestCase;

public class PaintDocTest extends TestCase {

    /**
     * The rectangle includes x0 and y0 but excludes x1 and y1.
     */
    private static int darkPixels(BufferedImage img, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                Color c = new Color(img.getRGB(x, y));
                if (c.getRed() < 128 && c.getGreen() < 128 && c.getBlue() < 128) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * The text of a cell is painted where the cell is; the empty cell beside it stays white.
     */
    public void testPaintsCellTextOntoPage() {
        WorkSheet ws = new WorkSheet();
        ws.setColumnWidth(0, 200);
        ws.setColumnWidth(1, 200);
        ws.setRowHeight(0, 40);
        DefaultCellElement ce = new DefaultCellElement(0, 0, "HELLO");
        // Large bold text leaves well over the 20 dark pixels the assertion needs.
        ce.setStyle(Style.getInstance().deriveFRFont(FRFont.getInstance("SansSerif", Font.BOLD, 24)));
        ws.addCellElement(ce);
        ws.addCellElement(new DefaultCellElement(1, 0, ""));

        ReportPage page = ws.generateReportPageIterator().next();
        // A new TYPE_INT_RGB image starts black, so the white-area assertions hold only if
        // PaintDoc fills the page background itself.
        BufferedImage img = new BufferedImage(page.getPaperWidth(), page.getPaperHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        new PaintDoc(page, g, false).convert();
        g.dispose();

        int left = page.getMarginLeft();
        // Cell content starts below the top margin and the header.
        int top = page.getMarginTop() + page.getHeaderHeight();
        assertTrue("text of A1 is painted", darkPixels(img, left, top, left + 200, top + 40) > 20);
        // The rectangle is inset a few pixels from every edge of B1, so marks on the cell
        // boundaries are not counted.
        assertEquals("B1 stays white", 0, darkPixels(img, left + 205, top + 2, left + 395, top + 38));
        // The whole left margin strip, at full page height, is checked.
        assertEquals("the margin stays white", 0, darkPixels(img, 0, 0, left, img.getHeight()));
    }
}
