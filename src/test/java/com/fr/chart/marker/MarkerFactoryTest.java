package com.fr.chart.marker;

import com.fr.chart.core.ChartCoreConstants;

import junit.framework.TestCase;

public class MarkerFactoryTest extends TestCase {

    public void testEachCallGivesAFreshMarkerOfTheCyclicKind() {
        Marker a = MarkerFactory.createIndexMarker(1);
        Marker b = MarkerFactory.createIndexMarker(1);
        assertNotSame(a, b);
        assertNotSame(ChartCoreConstants.LINE_MARKER_ARRAY[1], a);
        assertEquals(StarMarker.class, a.getClass());
        // 13 kinds: index 14 wraps to the star again
        assertEquals(StarMarker.class, MarkerFactory.createIndexMarker(14).getClass());
        // shrinking one (as the legend does) leaves the next one at full size
        a.setSize(a.getSize() * 0.6);
        assertEquals(5.0, MarkerFactory.createIndexMarker(1).getSize(), 0);
    }
}
