package com.fr.base.xml;

/**
 * Reads the content of a whole XML document from its root element.
 */
public interface XMLFileReader {
    /**
     * Reads the document, the reader standing on its root element.
     */
    public Object readFileContent(XMLableReader reader);

    /**
     * The value returned when the document can not be read.
     */
    public Object errorHandler();
}
