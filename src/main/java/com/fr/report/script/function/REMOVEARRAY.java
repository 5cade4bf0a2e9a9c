/*
 * Returns a new FArray with a run of elements removed. The arguments are the source FArray, a
 * 1-based start position and a count. splice copies the elements before the start and those after
 * the removed run, and only reads the source.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

public class REMOVEARRAY extends NormalFunction {

    /**
     * 从序列中删除自起始位置起的指定个数的元素
     *
     * @return 序列
     */
    @Override
    public Object run(Object[] args) {
        if (args.length < 3) {
            return Primitive.ERROR_VALUE;
        }
        Object seriesA = args[0];
        Object start = args[1]; // 我们认为起始为1
        Object howMuch = args[2];
        // The arguments must be an FArray and two Integers, otherwise ERROR_VALUE is returned.
        if (!(seriesA instanceof FArray) || !(howMuch instanceof Integer) || !(start instanceof Integer)) {
            return Primitive.ERROR_VALUE;
        }
        return splice((FArray) seriesA, Integer.parseInt(start.toString()),
                Integer.parseInt(howMuch.toString())
        );
    }

    private FArray splice(FArray seriesA, int start, int howMuch) {

        FArray arr = new FArray();

        // A start below 1 is treated as 1 and a negative count as 0, so nothing before the array's
        // beginning is removed.
        if (start < 1) {
            start = 1;
        }

        if (howMuch < 0) {
            howMuch = 0;
        }

        for (int i = 0; i < start - 1; i++) {
            arr.add(seriesA.elementAt(i));
        }
        // Copying resumes at zero-based index start + howMuch - 1. For [a, b, c, d] with start 2
        // and count 2, it resumes at index 3 and gives [a, d].
        for (int i = start + howMuch - 1; i < seriesA.length(); i++) {
            arr.add(seriesA.elementAt(i));
        }

        return arr;
    }

}
