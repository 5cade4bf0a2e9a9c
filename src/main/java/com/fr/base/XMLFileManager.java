package com.fr.base;

import com.fr.base.xml.XMLableReader;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * An XMLable that is kept in a file of its own, read from and written to the Env's resources.
 */
public abstract class XMLFileManager implements XMLable {
    /**
     * Reads this manager from a UTF-8 XML stream and closes the stream. A stream that can not be
     * read leaves the manager as it is.
     */
    public void readInputStreamXML(InputStream in) throws Exception {
        if (in == null) {
            return;
        }
        try {
            XMLableReader reader = XMLableReader.createXMLableReader(new InputStreamReader(in, "UTF-8"));
            if (reader.getTagName() != null) {
                reader.readXMLObject(this);
            }
            reader.close();
        } finally {
            in.close();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
