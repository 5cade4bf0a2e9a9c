/*
 * Multiplies all arguments into one double, which run hands to
 * FunctionHelper.parsePrimitiveDouble. parseProductObject turns each argument into a factor and
 * recurses into FArray elements, so every element of a nested array contributes.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.FunctionHelper;

public class PRODUCT extends NormalFunction {

    /**
     * 将程序语法所显示的所有参数数字或单元格范围相乘(将公式中所有的数乘在一起)
     * 函数名称：PRODUCT 主要功能：将程序语法所显示的所有参数数字相乘。 使用格式：PRODUCT(Number1,Number2,…) 说明：Number1等为 1个或多个要进行相乘的数值，主要数值或是以单元格的方式来呈现，若是逻辑值或文字表示的数字则会被换算成数字。
     * 参数：Number1,Number2,…为所要计算的参数，可以是数值、数组、引用或数值的表达式。 对无法换算成数字的文本值或空单元格，函数忽略。如果参数为数组或引用，只有其中的值参与计算。
     */
    @Override
    public Object run(Object[] args) {
        // Starts at 1, so an empty argument list, or one holding only nulls or unparseable text,
        // yields 1.
        double prod = 1;


        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                continue;
            }
            prod *= parseProductObject(args[i]);
        }

        return FunctionHelper.parsePrimitiveDouble(prod);
    }

    private double parseProductObject(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        } else if (obj instanceof Boolean) {
            // true counts as 1 and false as 0, so a single false argument makes the whole product
            // 0.
            return ((Boolean) obj).booleanValue() ? 1.0 : 0.0;
        } else if (obj instanceof FArray) {
            FArray array = (FArray) obj;
            double ret = 1.0;
            int len = array.length();
            for (int i = 0; i < len; i++) {
                // Each element's factor is multiplied into the array's own product, so an empty
                // FArray contributes 1.
                ret *= parseProductObject(array.elementAt(i));
            }
            return ret;
        } else {
            try {
                // Numeric text such as "2.5" is parsed. Text that fails to parse counts as 1, so
                // it leaves the product unchanged.
                return Double.parseDouble(obj.toString());
            } catch (NumberFormatException e) {
                return 1.0;
            }
        }
    }
}
