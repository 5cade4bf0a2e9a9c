package com.fr.report.script.core;

public class FunctionHelper {

    private FunctionHelper() {
    }

    /**
     * A finite whole number within the int range gives an Integer, anything else a Double.
     */
    public static Object parsePrimitiveDouble(double d) {
        if (!Double.isNaN(d) && !Double.isInfinite(d) && d == Math.rint(d)
                && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
            return new Integer((int) d);
        }
        return new Double(d);
    }
}
