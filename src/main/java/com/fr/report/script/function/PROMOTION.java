/*
 * Computes the growth rate from an old value (first argument) to a new value (second argument) as
 * (new - old) / |old| and returns it as a Double.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

public class PROMOTION extends NormalFunction {

    /**
     * 计算同比函数（增长率）
     */
    @Override
    public Object run(Object[] args) {
        if (args.length < 2) {
            return Primitive.ERROR_NAME;
        }


        double oldValue = 0.0;
        double newValue = 0.0;
        Object arg0 = args[0];
        Object arg1 = args[1];
        // An argument that is not a Number counts as 0.0, so a non-numeric old value falls into
        // the zero case below.
        if (arg0 instanceof Number) {
            oldValue = ((Number) arg0).doubleValue();
        }
        if (arg1 instanceof Number) {
            newValue = ((Number) arg1).doubleValue();
        }


        if (oldValue > 0) {
            return new Double((newValue - oldValue) / oldValue);
        }
        if (oldValue < 0) {
            // The result is negated so that dividing by a negative old value does not flip its
            // sign. For old -10 and new -5, -(5) / (-10) = 0.5, a positive rise.
            return new Double(-(newValue - oldValue) / oldValue);
        } else {
            // A zero old value gives no numeric rate, so the string holding the infinity sign is
            // returned instead.
            return "\u221e";  // 无穷大符号
        }
    }
}
