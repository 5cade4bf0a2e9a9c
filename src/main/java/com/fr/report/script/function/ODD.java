/*
 * Takes the first Number among the arguments, rounds it away from zero to the nearest odd integer
 * and returns it as a Long. Arguments that are not numbers are skipped until a Number is found.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

public class ODD extends NormalFunction {

    @Override
    public Object run(Object[] args) {
        if (args.length < 1) {
            return Primitive.ERROR_NAME;
        } else {
            for (int i = 0; i < args.length; i++) {
                Object obj = args[i];
                if (obj instanceof Number) {
                    // An odd Long or Integer is already the answer. abs covers negative
                    // remainders, since -3 % 2 is -1.
                    if ((obj instanceof Long || obj instanceof Integer) && (Math.abs(((Number) obj).longValue() % 2) == 1)) {
                        return new Long(((Number) obj).longValue());
                    }
                    double dValue = ((Number) obj).doubleValue();
                    // The remainder of the truncated value picks the step. 2.5 truncates to 2,
                    // which is even, and gives 3. 3.5 truncates to the odd 3 and is not exact, so
                    // it gives 5. 4 gives 5.
                    long divideTwo = (long) dValue % 2L;
                    if (dValue >= 0) {
                        if (divideTwo == 0L) {
                            return new Long((long) dValue + 1L);
                        }
                        return new Long(dValue == (long) dValue ? (long) dValue : (long) dValue + 2L);
                    } else {
                        if (divideTwo == 0L) {
                            return new Long((long) dValue - 1L);
                        }
                        // Mirrors the positive branch: -2.5 gives -3 and -3.5 gives -5.
                        return new Long(dValue == (long) dValue ? (long) dValue : (long) dValue - 2L);
                    }
                }
            }
            // If no argument is a Number, the result is Integer 0.
            return new Integer(0);
        }
    }
}
