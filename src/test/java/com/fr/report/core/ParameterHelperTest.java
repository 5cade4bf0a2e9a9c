/*
 * Checks ParameterHelper on `[?name|default?]` placeholders: collecting the parameters a query
 * names, filling a query with values or defaults, and copying parameter arrays so that the copies
 * are independent.
 */
package com.fr.report.core;

import com.fr.report.parameter.Parameter;

import junit.framework.TestCase;

public class ParameterHelperTest extends TestCase {

    public void testAnalyzeFindsEachNameOnceWithDefault() {
        // "area" appears twice but yields one parameter, keeping the default "north" from its
        // first occurrence. Parameters come back in the order of first appearance.
        Parameter[] ps = ParameterHelper.analyze4Parameters(
                "select * from t where a = '[?area|north?]' and b > [?min?] or a = '[?area?]'");
        assertEquals(2, ps.length);
        assertEquals("area", ps[0].getName());
        assertEquals("north", ps[0].getValue());
        assertEquals("min", ps[1].getName());
        assertNull(ps[1].getValue());
    }

    public void testTemplateeUsesValueElseDefault() {
        String sql = "a = '[?area|north?]' and b > [?min|0?] and c = '[?none?]'";
        Parameter[] ps = new Parameter[]{new Parameter("min", new Integer(5)), new Parameter("area", null)};
        // area has a null value, so its default "north" is used. min's value 5 overrides its
        // default 0. none has neither a value nor a default and becomes empty text.
        assertEquals("a = 'north' and b > 5 and c = ''", ParameterHelper.analyze4Templatee(sql, ps));
    }

    public void testCloneParametersIsDeepAndNullSafe() {
        assertNull(ParameterHelper.cloneParameters(null));
        Parameter[] ps = new Parameter[]{new Parameter("a", "1")};
        Parameter[] copy = ParameterHelper.cloneParameters(ps);
        // Changing the copy's value leaves the original at "1", so the array elements are copied,
        // not shared.
        copy[0].setValue("2");
        assertEquals("1", ps[0].getValue());
    }
}
