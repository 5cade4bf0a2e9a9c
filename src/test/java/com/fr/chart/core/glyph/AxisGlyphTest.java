package com.fr.chart.core.glyph;

import com.fr.chart.axis.Axis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.plot.Bar2DPlot;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import junit.framework.TestCase;

public class AxisGlyphTest extends TestCase {

    private static final Rectangle2D PLOT = new Rectangle2D.Double(30, 20, 200, 100);

    /**
     * Lays the axis out as the plots do and returns where its cross value lands, in plot-local
     * coordinates.
     */
    private static Point2D crossPointAfterLayout(int position, int labelPosition) {
        ValueAxis axis = new ValueAxis();
        axis.setPosition(position);
        axis.setAxisLabelPosition(labelPosition);
        ValueAxisGlyph glyph = new ValueAxisGlyph(axis);
        glyph.init(PLOT);
        new Bar2DPlot().refreshBounds(glyph, 15, null);
        glyph.initMinMaxValue(0, 50);
        Point2D p = glyph.getPoint2D(0);
        return new Point2D.Double(glyph.getBounds().getX() + p.getX(), glyph.getBounds().getY() + p.getY());
    }

    public void testAxisLineLandsOnThePlotEdge() {
        // near-side labels
        assertEquals(new Point2D.Double(0, 100), crossPointAfterLayout(2, 3));
        assertEquals(new Point2D.Double(0, 100), crossPointAfterLayout(3, 3));
        assertEquals(new Point2D.Double(200, 100), crossPointAfterLayout(4, 3));
        // far-side labels: the strip moves across the plot, the line stays
        assertEquals(new Point2D.Double(0, 100), crossPointAfterLayout(2, 2));
        assertEquals(new Point2D.Double(0, 100), crossPointAfterLayout(3, 2));
        assertEquals(new Point2D.Double(200, 100), crossPointAfterLayout(4, 1));
        assertEquals(new Point2D.Double(0, 0), crossPointAfterLayout(1, 1));
    }

    public void testValuesMapLinearlyAlongTheAxis() {
        ValueAxis axis = new ValueAxis();
        ValueAxisGlyph glyph = new ValueAxisGlyph(axis);
        glyph.init(PLOT);
        glyph.initMinMaxValue(0, 50);
        // left axis: 100 px for 0..50, upward from the origin at the bottom
        assertEquals(100 - 2 * 20, glyph.getPoint2D(20).getY(), 1e-9);
    }

    public void testTicksPointInsideOutsideOrAcross() {
        ValueAxis axis = new ValueAxis();
        ValueAxisGlyph glyph = new ValueAxisGlyph(axis);
        glyph.init(PLOT);
        glyph.initMinMaxValue(0, 50);
        Line2D out = glyph.getTickLine(0, 8, Axis.TICK_MARK_OUTSIDE);
        Line2D in = glyph.getTickLine(0, 8, Axis.TICK_MARK_INSIDE);
        Line2D cross = glyph.getTickLine(0, 8, Axis.TICK_MARK_CROSS);
        // a left axis: outside is to the left, inside (toward the plot) to the right
        assertEquals(-8, out.getX2() - out.getX1(), 1e-9);
        assertEquals(8, in.getX2() - in.getX1(), 1e-9);
        assertEquals(-4, cross.getX1(), 1e-9);
        assertEquals(4, cross.getX2(), 1e-9);
        assertEquals(0, glyph.getTickLine(0, 8, Axis.TICK_MARK_NONE).getP1().distance(
                glyph.getTickLine(0, 8, Axis.TICK_MARK_NONE).getP2()), 0);
    }

    public void testLabelWidthIsZeroWithoutLabelsAndCountsGapAndOuterTick() {
        ValueAxis axis = new ValueAxis();
        ValueAxisGlyph glyph = new ValueAxisGlyph(axis);
        glyph.initMinMaxValue(0, 50);
        double width = glyph.getMaxLabelWidth(glyph);
        // the label text plus the 4 px gap plus the outside tick
        assertTrue("" + width, width > Axis.LINE_LABEL_GAP + axis.getTickLength());
        axis.setIsStagger(true);
        assertEquals(2 * width - Axis.LINE_LABEL_GAP - axis.getTickLength(), glyph.getMaxLabelWidth(glyph), 1e-9);
        axis.setAxisLabelPosition(0);
        assertEquals(0, glyph.getMaxLabelWidth(glyph), 0);
    }

    /**
     * Draws the axis on an image in a thread of its own and tells whether that ends in time.
     */
    private static boolean drawsInTime(final AxisGlyph glyph) throws InterruptedException {
        Thread t = new Thread() {
            public void run() {
                Graphics2D g = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB).createGraphics();
                glyph.draw(g);
                g.dispose();
            }
        };
        t.setDaemon(true);
        t.start();
        t.join(10000);
        return !t.isAlive();
    }

    public void testSmallLogBaseOrZeroIncrementDoesNotHangTheAxis() throws Exception {
        // log base 2 gives a minor step of 0.4, base 0.5 a main step below 1; 0 on a linear axis
        boolean[] log = {true, true, false};
        double[] increment = {2, 0.5, 0};
        for (int i = 0; i < log.length; i++) {
            for (int range = 0; range < 2; range++) {
                ValueAxis axis = new ValueAxis();
                axis.setLog(log[i]);
                axis.setCustomIncrement(true);
                axis.setIncrement(increment[i]);
                axis.setMainGridStyle(1);
                ValueAxisGlyph glyph = range == 0 ? new ValueAxisGlyph(axis) : new RangeAxisGlyph(axis);
                glyph.init(PLOT);
                glyph.initMinMaxValue(1, 1000);
                assertTrue((range == 0 ? "value" : "range") + " axis, increment " + increment[i] + (log[i] ? " log" : ""),
                        drawsInTime(glyph));
            }
        }
    }
}
