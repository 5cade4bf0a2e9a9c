/*
 * A mutable pair of public ints. clone makes a shallow copy, which for two primitive fields is a
 * fully independent copy.
 */
package com.fr.base.core;

import java.io.Serializable;

/**
 * A range from..to, -1/-1 meaning unset.
 */
public class FT implements Cloneable, Serializable {
    public int from;
    public int to;

    public FT(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
