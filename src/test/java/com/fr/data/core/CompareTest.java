/*
 * Checks how a Compare matches a single value against special right-hand operands: an array of
 * values, the null marker and the no-filter marker.
 */
package com.fr.data.core;

import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import junit.framework.TestCase;

public class CompareTest extends TestCase {

    public void testArrayValueMatchesAnyElement() {
        FArray regions = new FArray(new Object[]{"EAST", "WEST"});

        assertTrue(new Compare(Compare.EQUALS, regions).eval("WEST"));
        assertFalse(new Compare(Compare.EQUALS, regions).eval("NORTH"));
        // NOT_EQUAL against an array holds only when the value equals none of its elements.
        assertFalse(new Compare(Compare.NOT_EQUAL, regions).eval("EAST"));
        assertTrue(new Compare(Compare.NOT_EQUAL, regions).eval("NORTH"));
    }

    public void testNullValueMatchesEmptyAndNoFilterMatchesAll() {
        assertTrue(new Compare(Compare.EQUALS, Primitive.NULL).eval(null));
        assertTrue(new Compare(Compare.EQUALS, Primitive.NULL).eval(""));
        assertFalse(new Compare(Compare.EQUALS, Primitive.NULL).eval("x"));
        // NOFILTER accepts every value whatever the operator, here LESS.
        assertTrue(new Compare(Compare.LESS, Primitive.NOFILTER).eval("anything"));
    }
}
