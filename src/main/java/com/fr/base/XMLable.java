package com.fr.base;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;

import java.io.Serializable;

/**
 * An object that reads and writes itself as XML.
 */
public interface XMLable extends XMLReadable, XMLWriter, Cloneable, Serializable {
}
