package com.fr.report.script.function;

import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import junit.framework.TestCase;

/*
 * Every function reached by its name through the formula engine.
 */
public class FunctionsEvalTest extends TestCase {

    /**
     * Calls built-in functions by name through Calculator.eval and checks the type and value each
     * returns, then edge cases of ODD, REPLACE, RANK and NUMTO. Each test builds a fresh
     * calculator, so no state is shared between them.
     */
    public void testEveryFunctionRunsThroughEval() throws Exception {
        Calculator c = Calculator.createCalculator();
        // NUMTO writes each digit as its own numeral rather than reading the number in words.
        assertEquals("一二三", c.eval("=NUMTO(123)"));
        assertEquals("a", c.eval("=NVL(\"a\", \"x\")"));
        // ODD rounds away from zero to the next odd whole number and returns a Long: 3.5 becomes
        // 5.
        assertEquals(new Long(5), c.eval("=ODD(3.5)"));
        assertEquals(new Double(Math.PI * 2), c.eval("=PI(2)"));
        assertEquals(new Integer(8), c.eval("=POWER(2,3)"));
        // PRODUCT flattens arrays and converts text and booleans: 2 * (1*2*3) * 4 * 1 = 48.
        assertEquals(new Integer(48), c.eval("=PRODUCT(2, RANGE(3), \"4\", true)"));
        // (15-10)/10 = 0.5, the relative increase from the first value to the second.
        assertEquals(new Double(0.5), c.eval("=PROMOTION(10, 15)"));
        assertEquals("We Are Ok", c.eval("=PROPER(\"we are OK\")"));
        assertEquals(Math.PI, ((Double) c.eval("=RADIANS(180)")).doubleValue(), 1e-12);
        assertTrue(((Double) c.eval("=RAND()")).doubleValue() < 1);
        assertEquals(new Integer(4), c.eval("=RANDBETWEEN(4, 4)"));
        assertEquals(new FArray(new Integer[]{new Integer(1), new Integer(3)}), c.eval("=RANGE(1, 4, 2)"));
        // 5 is the largest of 1, 5 and 3, so it ranks 1st in descending order.
        assertEquals(new Integer(1), c.eval("=RANK(5, 1, 5, 3)"));
        // With third argument 2, "ABC" matches "abc", so case is ignored here.
        assertEquals(Boolean.TRUE, c.eval("=REGEXP(\"ABC\", \"abc\", 2)"));
        // Starting at 1-based position 2, two elements are removed from [1, 2, 3, 4], leaving [1,
        // 4].
        assertEquals(new FArray(new Integer[]{new Integer(1), new Integer(4)}), c.eval("=REMOVEARRAY(RANGE(4), 2, 2)"));
        // Positions are 1-based: the two characters from position 2, "bc", give way to "ZZ".
        assertEquals("aZZd", c.eval("=REPLACE(\"abcd\", 2, 2, \"ZZ\")"));
    }

    public void testOddKeepsOddWholeNumbersAndRoundsZeroUp() throws Exception {
        Calculator c = Calculator.createCalculator();
        assertEquals(new Long(3), c.eval("=ODD(3)"));
        assertEquals(new Long(-1), c.eval("=ODD(-1)"));
        // Zero goes up to 1, and -2 goes away from zero to -3.
        assertEquals(new Long(1), c.eval("=ODD(0)"));
        assertEquals(new Long(-3), c.eval("=ODD(-2)"));
    }

    public void testWholeDecimalsTextEndAndTrailingText() throws Exception {
        Calculator c = Calculator.createCalculator();
        // ODD keeps an odd whole number given as a decimal
        assertEquals(new Long(5), c.eval("=ODD(5.0)"));
        assertEquals(new Long(-5), c.eval("=ODD(-5.0)"));
        // REPLACE at the last character, and with a count running past the end
        assertEquals("abcZ", c.eval("=REPLACE(\"abcd\", 4, 1, \"Z\")"));
        // A count running past the end is clamped, so everything from position 3 to the end is
        // replaced.
        assertEquals("abZ", c.eval("=REPLACE(\"abcd\", 3, 5, \"Z\")"));
        // RANK skips a text last argument as it does one in the middle
        assertEquals(new Integer(2), c.eval("=RANK(-1, -1, 5, \"x\")"));
        // Text is skipped wherever it sits, so -1 is ranked among -1 and 5 only; 5 is higher,
        // giving rank 2.
        assertEquals(new Integer(2), c.eval("=RANK(-1, -1, \"x\", 5)"));
    }

    public void testNumtoGivesZeroAsANumeral() throws Exception {
        // Zero gives one numeral rather than an empty string, and a zero inside a number is kept.
        assertEquals("零", Calculator.createCalculator().eval("=NUMTO(0)"));
        assertEquals("一零", Calculator.createCalculator().eval("=NUMTO(10)"));
    }
}
