/*
 * Converts a numeric angle in degrees to radians with Math.toRadians and returns it through
 * FunctionHelper.parsePrimitiveDouble. A missing argument, or one that is not a Number, yields
 * ERROR_NAME.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

public class RADIANS extends NormalFunction {

    /**
     * 将角度转换为弧度
     */
    @Override
    public Object run(Object[] args) {
        if (args.length < 1) {
            return Primitive.ERROR_NAME;
        }

        Object arg = args[0];
        // For example, 180 gives about 3.14159.
        if (arg instanceof Number) {
            return FunctionHelper.parsePrimitiveDouble(Math.toRadians(((Number) arg).doubleValue()));
        } else {
            return Primitive.ERROR_NAME;
        }
    }
}
