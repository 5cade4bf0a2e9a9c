/*
 * Holds a name and an object with no setters; clone uses Object.clone, so the copy is shallow and
 * shares the same object reference.
 */
package com.fr.base.core;

import java.io.Serializable;

/**
 * A name and an object.
 */
public class NO implements Serializable, Cloneable {
    private String name;
    private Object obj;

    public NO(String name, Object obj) {
        this.name = name;
        this.obj = obj;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return obj;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
