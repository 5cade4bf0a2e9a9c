package com.fr.base.xml;

import java.io.PrintWriter;

/**
 * An object that writes itself as XML.
 */
public interface XMLWriter {
    public void writeXML(PrintWriter writer);
}
