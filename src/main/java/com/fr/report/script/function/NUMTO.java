/*
 * Converts a non-negative Integer argument into a string of Chinese digit characters, one
 * character per decimal digit, by looking each digit up in a ten-entry table. run checks the
 * argument's type and sign, then hands the value to the digit loop.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

public class NUMTO extends NormalFunction {

    /**
     * Indexed by decimal digit value 0 to 9, because the loop reads entries at number % 10, so the
     * ten entries must stay in this order.
     */
    private String[] straChineseNumber = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * NUMTO :自然数值转换成汉字
     */
    @Override
    public Object run(Object[] args) {
        if (args.length < 1) {
            return Primitive.ERROR_NAME;
        }
        Object arg0 = args[0];
        String result = "";
        // Only Integer is accepted, so a Long, a Double or a negative value falls through to
        // ERROR_NAME.
        if (arg0 instanceof Integer && ((Integer) arg0).intValue() >= 0) {
            try {
                result = naturalNumberToChinese(((Integer) arg0).intValue());
            } catch (Exception ex) {
                result = Primitive.ERROR_VALUE.toString();
            }
            return result;
        }
        return Primitive.ERROR_NAME;
    }

    // 自然数值转换成汉字...(只允许非负整数)
    private String naturalNumberToChinese(int number) throws Exception {
        // Zero is handled here because the loop below never runs for 0 and would otherwise leave
        // an empty string.
        String result = number == 0 ? straChineseNumber[0] : "";
        for (; number > 0; number /= 10) {
            // Digits are prepended from the lowest upward, so 205 yields the characters for 2, 0
            // and 5 in that order, with no place words between them.
            result = new StringBuffer().append(straChineseNumber[number % 10]).append(result).toString();

        }
        return result;
    }
}
