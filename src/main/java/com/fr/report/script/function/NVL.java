/*
 * Returns the first argument unless it counts as empty, in which case the second argument is
 * returned as its replacement.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

public class NVL extends NormalFunction {

    /**
     * 有的时候你的结果集数据可能有空值，你想使用toString()将结果转换成String有可能收到NullPointerException，
     * 在这个时候你就可以通过NVL（“列名”，"要取代空值的值"）来将原值为空值的数据取代为你所给的值.
     */
    @Override
    public Object run(Object[] args) {
        if (args.length < 2) {
            return Primitive.ERROR_NAME;
        }
        Object arg0 = args[0];

        Object arg1 = args[1];
        // Empty means Primitive.NULL, Java null or a zero-length String, so any other value,
        // including 0 or false, is returned unchanged.
        if (arg0 != Primitive.NULL && arg0 != null
                && (!(arg0 instanceof String) || ((String) arg0).length() != 0)) {
            return arg0;
        } else {
            return arg1;
        }

    }
}
