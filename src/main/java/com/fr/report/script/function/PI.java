/*
 * Returns pi as a Double when called with no arguments, or pi times a single Integer argument. Any
 * other argument type or count yields ERROR_VALUE.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

public class PI extends NormalFunction {

    /**
     * PI函数的主要功能为构建圆周率或圆周长
     */
    @Override
    public Object run(Object[] args) {

        int len = args.length;

        switch (len) {
        case 0:
            return new Double(3.1415926535897932384626433832795);

        case 1:
            Object arg = args[0];
            // Only Integer multipliers are accepted, so PI(2) gives about 6.2832 while a Double
            // such as 2.0 returns ERROR_VALUE.
            if (arg instanceof Integer) {
                return new Double(3.1415926535897932384626433832795 * ((Integer) arg).intValue());
            }
            return Primitive.ERROR_VALUE;
        default:
            // 说明出错
            return Primitive.ERROR_VALUE;
        }
    }
}
