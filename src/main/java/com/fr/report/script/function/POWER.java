/*
 * Raises the first numeric argument to the power of the second with Math.pow on their double
 * values and passes the result through FunctionHelper.parsePrimitiveDouble. Fewer than two
 * arguments, or any argument that is not a Number, gives ERROR_NAME.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FunctionHelper;

public class POWER extends NormalFunction {

    /**
     * POWER 函数用来为某数提供幂。该函数的参数是一个底数 和幂的指数。
     */
    @Override
    public Object run(Object[] args) {
        if (args.length < 2) {
            return Primitive.ERROR_NAME;
        }

        Object taxon = args[0];
        Object exponential = args[1];
        // For example, POWER(2, 10) computes Math.pow(2.0, 10.0) = 1024.0 before the conversion.
        if (taxon instanceof Number && exponential instanceof Number) {
            return FunctionHelper.parsePrimitiveDouble(Math.pow(((Number) taxon).doubleValue(),
                    ((Number) exponential).doubleValue()));
        } else {
            return Primitive.ERROR_NAME;
        }
    }
}
