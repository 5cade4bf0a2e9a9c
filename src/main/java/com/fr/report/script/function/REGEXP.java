/*
 * Tests whether the whole string form of the first argument matches the regular expression in the
 * second argument and returns the Boolean result.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.util.regex.Pattern;

public class REGEXP extends NormalFunction {

    /**
     * 正则表达式处理函数
     * 字符串是否与正则表达式完全匹配
     *
     * @return 是否匹配
     */
    @Override
    public Object run(Object[] args) {
        if (args.length < 2) {
            return Primitive.ERROR_NAME;
        }

        Object content = args[0];
        Object pattern = args[1];
        int option = 0;
        if (args.length > 2) {
            Object optionArg = args[2];
            if (optionArg instanceof Number) {
                // An optional numeric third argument is passed as java.util.regex.Pattern flags,
                // for example 2 for CASE_INSENSITIVE. A value that is not a number leaves no flags
                // set.
                option = ((Number) optionArg).intValue();
            }
        }

        // matches requires the entire input to match, so "abc" against "b" is false. The pattern
        // is compiled anew on every call.
        return Pattern.compile(pattern.toString(), option).matcher(content.toString()).matches();
    }
}
