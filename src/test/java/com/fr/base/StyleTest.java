/*
 * Tests that Style's derive methods return new styles and leave the shared Style.DEFAULT_STYLE
 * unchanged. It also checks that a style with every property derived survives an XML round trip
 * through ConfigManager. A third test checks that deriveBorderBackgroundNone clears borders and
 * background without changing its source.
 */
package com.fr.base;

import com.fr.base.background.ColorBackground;

import com.fr.base.file.ConfigManager;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;

import junit.framework.TestCase;

public class StyleTest extends TestCase {

    /**
     * Deriving twice from the shared default gives a new style and leaves the default as it was.
     */
    public void testDeriveTwiceLeavesDefaultUnchanged() {
        Style s = Style.DEFAULT_STYLE.deriveHorizontalAlignment(4)
                .deriveBackground(ColorBackground.getInstance(Color.red));
        assertEquals(4, s.getHorizontalAlignment());
        assertEquals(ColorBackground.getInstance(Color.red), s.getBackground());
        // The default still has horizontal alignment 2 and no background, so neither derive call
        // changed the shared instance.
        assertEquals(2, Style.DEFAULT_STYLE.getHorizontalAlignment());
        assertNull(Style.DEFAULT_STYLE.getBackground());
        assertFalse(s.equals(Style.DEFAULT_STYLE));
        // Deriving the values back gives a style equal to the default, as FloatElement relies on.
        Style back = s.deriveHorizontalAlignment(2).deriveBackground(null);
        assertEquals(Style.DEFAULT_STYLE, back);
        // Equal styles must also have equal hash codes for hash-based lookups to find them.
        assertEquals(Style.DEFAULT_STYLE.hashCode(), back.hashCode());
    }

    /**
     * A named style in the server configuration is written and read back equal.
     */
    public void testXMLRoundTripThroughConfig() throws Exception {
        // Alignment, font with underline and colour, four borders with their colours, background,
        // number format, rotation and padding are all set, so the round trip covers each of them.
        Style s = Style.DEFAULT_STYLE.deriveHorizontalAlignment(4)
                .deriveFRFont(FRFont.getInstance("Serif", 1, 14).applyUnderline(6).applyForeground(Color.blue))
                .deriveBorder(1, Color.red, 5, Color.green, 0, Color.black, 3, Color.blue)
                .deriveBackground(ColorBackground.getInstance(Color.yellow))
                .deriveFormat(new DecimalFormat("#,##0.00")).deriveRotation(45).derivePadding(0, 4);
        ConfigManager written = new ConfigManager();
        written.putStyle("s", s);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        written.writeXML(pw);
        pw.flush();
        ConfigManager read = new ConfigManager();
        // The written text is read back as UTF-8 bytes; the next check confirms that writing did
        // not alter the default.
        read.readInputStreamXML(new ByteArrayInputStream(sw.toString().getBytes("UTF-8")));
        assertEquals(s, read.getStyle("s"));
        assertEquals(2, Style.DEFAULT_STYLE.getHorizontalAlignment());
    }

    public void testBorderBackgroundNone() {
        Style s = Style.DEFAULT_STYLE.deriveBorder(1, Color.red, 2, Color.green, 3, Color.blue, 5,
                Color.black).deriveBackground(ColorBackground.getInstance(Color.red));
        Style none = s.deriveBorderBackgroundNone();
        // Summing the four widths checks in one assertion that every border is zero.
        assertEquals(0, none.getBorderTop() + none.getBorderBottom() + none.getBorderLeft()
                + none.getBorderRight());
        assertNull(none.getBackground());
        // The source style keeps its borders and border colours, so the derive returned a new
        // style.
        assertEquals(2, s.getBorderBottom());
        assertEquals(Color.blue, s.getBorderLeftColor());
    }
}
