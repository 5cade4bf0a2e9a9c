/*
 * Checks two ChartUtils helpers: wrap-around indexing in getObject and the crossing point of the
 * lines through two pairs of points.
 */
package com.fr.chart.core;

import java.awt.geom.Point2D;

import junit.framework.TestCase;

public class ChartUtilsTest extends TestCase {

    public void testColorsWrapAround() {
        Object[] array = {"a", "b", "c"};
        assertEquals("a", ChartUtils.getObject(0, array));
        // Index 4 wraps past the three entries: 4 mod 3 is 1, which gives b.
        assertEquals("b", ChartUtils.getObject(4, array));
    }

    public void testIntersectionOfInfiniteLines() {
        // the segments do not meet, their lines do at (5,5)
        Point2D p = ChartUtils.intersectsPoint(new Point2D.Double(0, 0), new Point2D.Double(1, 1),
                new Point2D.Double(10, 0), new Point2D.Double(9, 1));
        assertEquals(5, p.getX(), 1e-9);
        assertEquals(5, p.getY(), 1e-9);
        // Both lines have slope 1 and never meet, so parallel lines give null.
        assertNull(ChartUtils.intersectsPoint(new Point2D.Double(0, 0), new Point2D.Double(1, 1),
                new Point2D.Double(0, 1), new Point2D.Double(1, 2)));
    }
}
