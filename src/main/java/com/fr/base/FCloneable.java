package com.fr.base;

/**
 * A Cloneable whose clone is public.
 */
public interface FCloneable extends Cloneable {
    public Object clone() throws CloneNotSupportedException;
}
