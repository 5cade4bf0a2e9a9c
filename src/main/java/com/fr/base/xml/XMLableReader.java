package com.fr.base.xml;

import com.fr.base.FRContext;

import java.io.InputStream;
import java.io.Reader;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A cursor over a parsed XML document. readXMLObject(obj) calls obj.readXML once for the element
 * itself (isAttr), once for every child element (isChildNode) and once for every text of the
 * element (isCharacters). Text that consists of white space alone is dropped; CDATA is kept as it
 * is. Because the whole document is kept, an element can be read more than once.
 */
public class XMLableReader {
    private static final int ATTR = 0;
    private static final int CHILD = 1;
    private static final int CHARACTERS = 2;

    private Element element;
    private int mode;
    private String content;
    /**
     * Set when the element was read through readXMLObject or getElementValue.
     */
    private boolean read = false;

    private XMLableReader(Element element, int mode, String content) {
        this.element = element;
        this.mode = mode;
        this.content = content;
    }

    /**
     * A reader standing on the root element of the document. When the document can not be read,
     * the failure is logged and the reader's tag name is null.
     */
    public static XMLableReader createXMLableReader(Reader reader) {
        return createXMLableReader(new InputSource(reader));
    }

    static XMLableReader createXMLableReader(InputStream in) {
        return createXMLableReader(new InputSource(in));
    }

    private static XMLableReader createXMLableReader(InputSource source) {
        Element root = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setCoalescing(false);
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            try {
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception e) {
                // a parser without that feature reads as it is
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // the failure is logged below instead of being printed by the parser
            builder.setErrorHandler(new DefaultHandler());
            Document doc = builder.parse(source);
            root = doc.getDocumentElement();
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        return new XMLableReader(root, CHILD, null);
    }

    /**
     * The name of the current element. In a characters event, the element that holds the text.
     * null for a document that could not be read.
     */
    public String getTagName() {
        return element == null ? null : element.getTagName();
    }

    /**
     * The value of an attribute of the current element, or null when it is absent.
     */
    public String getAttr(String name) {
        if (element == null || name == null || !element.hasAttribute(name)) {
            return null;
        }
        return element.getAttribute(name);
    }

    public boolean isAttr() {
        return mode == ATTR;
    }

    public boolean isChildNode() {
        return mode == CHILD;
    }

    public boolean isCharacters() {
        return mode == CHARACTERS;
    }

    /**
     * The text of a characters event.
     */
    public String getContent() {
        return content;
    }

    /**
     * The direct text of the current element: its CDATA sections and its texts that are not
     * white space alone, joined. "" when there is none.
     */
    public String getElementValue() {
        this.read = true;
        if (element == null) {
            return null;
        }
        return directText(element);
    }

    /**
     * Reads the current element into obj, see the class comment. null is ignored.
     */
    public Object readXMLObject(XMLReadable obj) {
        if (obj == null || element == null) {
            return obj;
        }
        this.read = true;

        obj.readXML(new XMLableReader(element, ATTR, null));

        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                XMLableReader child = new XMLableReader((Element) node, CHILD, null);
                obj.readXML(child);
                if (!child.read) {
                    String text = directText((Element) node);
                    if (text.length() > 0) {
                        obj.readXML(new XMLableReader((Element) node, CHARACTERS, text));
                    }
                }
            } else if (isText(node)) {
                obj.readXML(new XMLableReader(element, CHARACTERS, node.getNodeValue()));
            }
        }
        return obj;
    }

    /**
     * Releases the document.
     */
    public void close() {
        this.element = null;
    }

    private static boolean isText(Node node) {
        if (node instanceof CDATASection) {
            return true;
        }
        return node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().length() > 0;
    }

    private static String directText(Element el) {
        StringBuffer sb = new StringBuffer();
        NodeList children = el.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (isText(node)) {
                sb.append(node.getNodeValue());
            }
        }
        return sb.toString();
    }
}
