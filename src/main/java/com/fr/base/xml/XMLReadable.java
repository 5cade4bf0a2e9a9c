package com.fr.base.xml;

/**
 * An object that reads itself from the element where an XMLableReader stands.
 */
public interface XMLReadable {
    public void readXML(XMLableReader reader);
}
