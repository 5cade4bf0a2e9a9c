/*
 * Ignores its arguments and returns a Double from Math.random, from 0 inclusive to 1 exclusive.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;

public class RAND extends NormalFunction {

    /**
     * 产生随机数
     */
    @Override
    public Object run(Object[] args) {
        return new Double(Math.random());
    }
}
