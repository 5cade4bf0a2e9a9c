/*
 * Holds the root FaceNode objects read from its XML element and writes them back, in list order,
 * between FaceManager tags.
 */
package com.fr.base.file;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLableReader;
import com.fr.web.face.FaceNode;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The face configuration (face.xml): the root nodes of the report platform's tree.
 */
public class FaceManager extends XMLFileManager {
    public static final String XML_TAG = "FaceManager";

    private List rootNodeList = new ArrayList();

    public FaceManager() {
    }

    public List getRootNodeList() {
        return rootNodeList;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // The attribute event comes before any child event, so clearing here drops nodes from
            // an earlier read instead of appending to them.
            rootNodeList.clear();
        } else if (reader.isChildNode() && "FaceNode".equals(reader.getTagName())) {
            // Child elements with any other tag are ignored.
            rootNodeList.add(reader.readXMLObject(new FaceNode()));
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.println("<" + XML_TAG + ">");
        for (int i = 0; i < rootNodeList.size(); i++) {
            ((FaceNode) rootNodeList.get(i)).writeXML(writer);
        }
        writer.println("</" + XML_TAG + ">");
    }
}
