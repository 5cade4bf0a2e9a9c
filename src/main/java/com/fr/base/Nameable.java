package com.fr.base;

/**
 * An object with a name.
 */
public interface Nameable {
    public String getName();

    public void setName(String name);
}
