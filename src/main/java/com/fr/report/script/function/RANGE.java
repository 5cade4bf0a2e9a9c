/*
 * Builds an FArray of Integers from a start, an end and a step, with the end included. With one
 * argument it counts from 1 to that value. Arguments are parsed from their string form, and
 * IntList.range is called with the end moved one place past the requested end, because that end is
 * exclusive.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import java.util.logging.Level;

public class RANGE extends NormalFunction {

    /**
     * 利用该函数可以建立一个通用的数据集(标准的公式使用方法)
     * RANGE(开始，结束,步进)
     * RANGE(结束)
     */
    @Override
    public Object run(Object[] args) {
        if (args.length < 1) {
            return Primitive.ERROR_NAME;
        }
        int step = 1;
        int start = 1;
        int end = 1;
        try {
            if (args.length == 1) {
                end = Integer.parseInt(args[0].toString());
                // RANGE(3) sets end to 4, so the range yields 1, 2 and 3.
                end++;
            } else if (args.length >= 2) {
                if (args.length > 2) {
                    step = Integer.parseInt(args[2].toString());
                }
                start = Integer.parseInt(args[0].toString());
                end = Integer.parseInt(args[1].toString());
                // The end moves one place in the step's direction so that it is included. RANGE(6,
                // -1, -2) calls range(6, -2, -2) and gives 6, 4, 2, 0.
                end += step > 0 ? 1 : -1;
            }
        } catch (NumberFormatException e) {
            // An argument whose text is not an integer, such as "2.5", is logged and gives
            // ERROR_VALUE.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return Primitive.ERROR_VALUE;
        }
        // A zero step is rejected after parsing because it would never move from start toward end.
        if (step == 0) {
            return Primitive.ERROR_VALUE;
        }

        int[] integers = IntList.range(start, end, step);
        Integer[] res = new Integer[integers.length];

        for (int i = 0; i < integers.length; i++) {
            res[i] = new Integer(integers[i]);
        }

        return new FArray(res);
    }

}
