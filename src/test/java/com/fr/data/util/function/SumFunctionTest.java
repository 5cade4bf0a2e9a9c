/*
 * Checks that SumFunction starts at 0, adds numbers and numeric text, skips null and non-numeric
 * text, and returns to 0 after reset.
 */
package com.fr.data.util.function;

import junit.framework.TestCase;

public class SumFunctionTest extends TestCase {

    public void testSumsNumbersAndNumericTextAndResets() {
        SumFunction sum = new SumFunction();
        assertEquals(new Double(0), sum.getResult());
        sum.addData(new Integer(1));
        sum.addData(" 2.5");
        sum.addData(null);
        sum.addData("x");
        // 1 + 2.5 gives 3.5; null and "x" add nothing.
        assertEquals(new Double(3.5), sum.getResult());
        sum.reset();
        assertEquals(new Double(0), sum.getResult());
    }
}
