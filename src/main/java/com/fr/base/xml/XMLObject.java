package com.fr.base.xml;

/**
 * A reading callback that carries one object along.
 */
public abstract class XMLObject implements XMLReadable {
    protected Object obj;

    public XMLObject(Object obj) {
        this.obj = obj;
    }

    public Object getObject() {
        return this.obj;
    }
}
