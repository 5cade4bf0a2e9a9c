/*
 * Checks that colour, interval colour and simulated 3D backgrounds each read back equal after
 * being written as XML and parsed again.
 */
package com.fr.base.background;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import junit.framework.TestCase;

public class BackgroundXMLTest extends TestCase {

    /**
     * Writes the background with BaseXMLUtils into a string, parses that string with a new
     * XMLableReader, reads the background back and closes the reader before returning.
     */
    private static Background roundTrip(Background bg) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        BaseXMLUtils.writeBackground(pw, bg);
        pw.flush();
        XMLableReader reader = XMLableReader.createXMLableReader(new StringReader(sw.toString()));
        Background read = BaseXMLUtils.readBackground(reader);
        reader.close();
        return read;
    }

    /**
     * Each kind of background reads back equal to what it wrote, colour alpha included.
     */
    public void testEachKindRoundTrips() {
        // An alpha of 40 checks that transparency is kept and not only the RGB channels.
        ColorBackground color = ColorBackground.getInstance(new Color(10, 20, 30, 40));
        IntervalColorBackground interval = new IntervalColorBackground();
        interval.setColor(Color.orange);
        interval.setPosition(3);
        interval.setUnit(2.5);
        interval.setUnitLen(4);
        Simulation3DBackground sim = new Simulation3DBackground(Color.blue, true, true);
        // A fractional alpha checks that the float is written and read without change.
        sim.setAlpha(0.5f);
        Background[] all = new Background[] { color, interval, sim };
        for (int i = 0; i < all.length; i++) {
            assertEquals(all[i], roundTrip(all[i]));
        }
    }
}
