/*
 * Uppercases the first character after each space and lowercases every other character of the
 * first argument's string form, so "we are OK" becomes "We Are Ok".
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

public class PROPER extends NormalFunction {

    /**
     * 返回将每个单字的第一个字母转换成大写，其余的字母转换成小写形式的字符串
     * PROPER("We are OK") =We Are Ok
     */
    @Override
    public Object run(Object[] args) {
        if (args.length < 1) {
            return Primitive.ERROR_NAME;
        }

        Object obj = args[0];
        if (obj != null) {
            StringBuffer sb = new StringBuffer();
            // Non-string values are converted by string concatenation, so numbers and other
            // objects are processed by their text.
            String s = obj + "";
            char preC = ' ';
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);


                // preC starts as a space, so the first character is uppercased. Only a literal
                // space starts a word, so a letter after a tab or hyphen is lowercased.
                if (preC == ' ') {
                    sb.append(Character.toUpperCase(c));
                } else {
                    sb.append(Character.toLowerCase(c));
                }
                preC = c;
            }
            return sb.toString();
        } else {
            // A null argument is returned as null.
            return obj;
        }
    }

}
