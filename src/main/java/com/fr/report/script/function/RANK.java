/*
 * Returns the rank of the first argument among the other numeric arguments, descending by default
 * or ascending when the last argument is true. run sorts the compared values once into an array
 * and scans it from the top or from the bottom, so equal values share the rank of their first
 * match. A value that is not among them ranks 0.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RANK extends NormalFunction {

    /**
     * RANK(数字,要比较的值1,要比较的值2.…【,排序方式（true代表升序，反之降序）】)
     * RANK(数字,[数字,数字…],排序方式) 排序方式为true代表升序,相同排名。
     * 主要功能为将一个数字在所有参数的数字中的排名进行返回
     * 举例来说，RANK(B1,B1,B3,B5,true,),为返回B1单元格在 B1,B3,B5三者当中做升序后的排名值。
     * 也可以写成单元格引用的形式
     * 比如为函数的中间结果
     * 参数可以是至少三个。(还包括实际的单元格引用的形式)
     * 参数是顺序写的
     */
    @Override
    public Object run(Object[] args) {

        // At least three arguments are needed: the value, one compared value, and a last argument
        // that may be the order flag.
        if (args.length < 3) {
            return Primitive.ERROR_NAME;
        }

        double value = 0;
        List<Number> lv = new LinkedList<Number>();
        boolean ascending = false;
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            double alit = 0;
            // Numbers and Booleans become doubles, true as 1.0 and false as 0.0. Any other value,
            // such as text or null, is marked null and skipped.
            if (arg instanceof Number) {
                alit = ((Number) arg).doubleValue();
            } else if (arg instanceof Boolean) {
                if (((Boolean) arg).booleanValue()) {
                    alit = 1.0;
                }
            } else {
                arg = null;
            }


            // The first argument is the value being ranked. It must be numeric or Boolean,
            // otherwise ERROR_NAME is returned.
            if (i == 0) {
                if (arg == null) {
                    return Primitive.ERROR_NAME;
                } else {
                    value = alit;
                    continue;
                }
            }

            // A trailing Boolean is read as the order flag rather than as a compared value, so it
            // is never ranked against. A trailing number is compared like the rest.
            if (i == args.length - 1) {
                if (arg instanceof Boolean) {
                    if (alit != 0.0) {
                        ascending = true;
                    }
                } else if (arg != null) {
                    lv.add(new Double(alit));
                }
            } else {
                if (arg == null) {
                    continue;
                }
                lv.add(new Double(alit));
            }
        }
        int size = lv.size();


        double[] array = new double[size];
        int index = 0;
        for (Iterator it = lv.iterator(); it.hasNext(); index++) {
            array[index] = ((Double) it.next()).doubleValue();
        }
        // The values are sorted ascending, so a descending rank counts from the end of the array.
        Arrays.sort(array);


        Integer result;
        if (ascending == false) {

            // 找不到时排名为0
            int rank = 0;
            // Scans from the largest value down. For value 5 among 3, 5, 5, 8, the sorted array is
            // [3, 5, 5, 8], i = 3 matches first, and the rank is 4 - 3 + 1 = 2.
            for (int i = size; i > 0; i--) {
                if (value == array[i - 1]) {
                    rank = size - i + 1;
                    break;
                }
            }
            result = new Integer(rank);
        } else {
            // Scans ascending from the smallest value. size + 1 marks not found and is turned into
            // 0 below, matching the descending case.
            int rank = size + 1;
            for (int i = 1; i < size + 1; i++) {
                if (value == array[i - 1]) {
                    rank = i;
                    break;
                } else {
                    continue;
                }
            }
            if (rank == size + 1) {
                rank = 0;
            }
            result = new Integer(rank);
        }
        return result;
    }
}
