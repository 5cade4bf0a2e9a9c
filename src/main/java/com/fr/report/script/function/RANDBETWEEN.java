/*
 * Returns a random Integer between two numeric bounds, both included, in whichever order the
 * bounds are given.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.util.Random;

public class RANDBETWEEN extends NormalFunction {

    /**
     * RANDBETWEEN 可根据用户设定的范围，生成一个介于（含）两者当中的随机整数
     */
    @Override
    public Object run(Object[] args) {
        if (args.length < 2) {
            return Primitive.ERROR_NAME;
        }
        Object arg0 = args[0];
        Object arg1 = args[1];
        if (arg0 instanceof Number && arg1 instanceof Number) {
            // Bounds are truncated by intValue and then ordered, so RANDBETWEEN(5, 2.9) draws from
            // 2 to 5.
            int max = Math.max(((Number) arg1).intValue(), ((Number) arg0).intValue());
            int min = Math.min(((Number) arg1).intValue(), ((Number) arg0).intValue());
            Random rm = new Random();
            // nextInt(max - min + 1) gives 0 to max - min, which is then shifted by min. For
            // bounds 2 and 5 that is nextInt(4) + 2.
            return new Integer(rm.nextInt(max - min + 1) + min);
        } else {
            return Primitive.ERROR_NAME;
        }
    }
}
