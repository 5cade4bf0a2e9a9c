/*
 * Replaces text in one of two ways, chosen by argument count. With three arguments, Utils replaces
 * every occurrence of the second string in the first with the third. With four, a span given by a
 * 1-based start and a length is replaced by new text.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.util.Utils;

/**
 * REPLACE 函数
 * 对参数进行文本替换
 * 可以认为是SUBSTITUTE函数的扩充
 * 当函数仅具有三个参数的时候
 * 等价于SUBSTITUTE函数
 */
public class REPLACE extends NormalFunction {

    /**
     * 可具有3个或4个参数
     * 不同个数的参数所代表的含义
     *
     * @return 替换后的文本
     */
    @Override
    public Object run(Object[] args) {
        if (args.length < 3 || args.length > 4) {
            return Primitive.ERROR_NAME;
        }
        if (args.length == 3) {
            // Arguments are turned into strings by Utils.objectToString before the replace-all.
            String text = Utils.objectToString(args[0]);
            String oldText = Utils.objectToString(args[1]);
            String newText = Utils.objectToString(args[2]);
            return Utils.replaceAllString(text, oldText, newText);
        } else if (args.length == 4) {
            Object text = args[0];
            int beginIndex = -1;
            Object indexObj = args[1];
            // A start or length that is not a Number stays at -1, so the check below returns
            // ERROR_VALUE. Fractional numbers are truncated.
            if (indexObj instanceof Number) {
                beginIndex = ((Number) indexObj).intValue();
            }
            int range = -1;
            Object rangeObj = args[2];
            if (rangeObj instanceof Number) {
                range = ((Number) rangeObj).intValue();
            }
            // A length of 0 inserts the new text before the start position and removes nothing:
            // "abc" with start 2 becomes "aXbc".
            if (beginIndex >= 1 && range >= 0) {
                Object newText = args[3];
                if (text != null) {
                    String s = text + "";

                    // A start past the end of the text gives an empty string instead of appending
                    // the new text.
                    if (beginIndex > s.length()) {
                        return "";
                    } else {
                        // 起始位置前的文本
                        String beginText = s.substring(0, beginIndex - 1);
                        // The span is cut off at the end of the text. REPLACE("abcdef", 2, 3, "X")
                        // keeps "a", drops "bcd" at indexes 1 to 3, and gives "aXef".
                        String behindText = s.substring(Math.min(beginIndex + range - 1, s.length()));
                        // newText is concatenated as given, so a null fourth argument appears as
                        // the text "null".
                        return beginText + newText + behindText;
                    }
                } else {
                    return Primitive.ERROR_VALUE;
                }
            } else {
                return Primitive.ERROR_VALUE;
            }
        } else {
            return Primitive.ERROR_VALUE;
        }
    }
}
