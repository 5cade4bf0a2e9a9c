/*
 * Exercises the XML read path: file nodes written by DavXMLUtils and read back, a hand-built
 * nested document walked through callbacks from readXMLObject, and the null or fallback results a
 * reader gives for input it cannot parse. Each test builds its input in memory, so byte streams or
 * a StringReader feed the reader and nothing touches disk. The nested test records what each
 * callback sees in a list and compares the list's string form, so the order of the callbacks is
 * part of what is checked.
 */
package com.fr.base.xml;

import com.fr.base.dav.DavXMLUtils;
import com.fr.base.dav.FileNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class XMLableReaderTest extends TestCase {

    public void testFileNodesRoundTrip() throws Exception {
        // The first name holds an ampersand, quotes, a newline and angle brackets, so the round
        // trip only passes if writing escapes each of them and reading restores them; the second
        // node is a directory.
        FileNode[] nodes = new FileNode[]{new FileNode("a/b & \"c\"\n<d>.cpt", false), new FileNode("dir", true)};
        // Only the directory gets a lock, so the null check on the first read node shows that the
        // lock did not carry over to a node that had none.
        nodes[1].setLock("tom");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DavXMLUtils.writeXMLFileNodes(nodes, out);
        FileNode[] read = DavXMLUtils.readXMLFileNodes(new ByteArrayInputStream(out.toByteArray()));

        assertEquals(2, read.length);
        assertEquals(nodes[0], read[0]);
        assertEquals(nodes[1], read[1]);
        assertNull(read[0].getLock());
    }

    /**
     * A nested document written the way the writeXML methods write, read back through
     * readXMLObject: the attribute pass comes first, CDATA is kept as it is, white space between
     * elements is dropped, the text of an unread child comes as a characters event.
     */
    public void testNestedRoundTrip() throws Exception {
        StringWriter sw = new StringWriter();
        PrintWriter w = new PrintWriter(sw);
        // The version value carries a newline and quotes; xmlAttrEncode escapes them, and the attr
        // event must show them decoded again.
        w.println("<Root version=\"" + BaseXMLUtils.xmlAttrEncode("1\n\"2\"") + "\">");
        w.println("<Item name=\"x\">");
        w.println("<Desc>");
        // The text holds "<" and the "]]>" sequence, which would end a plain CDATA section; the
        // assertion on values[0] shows the wrapped text reads back unchanged, spaces included.
        w.println(BaseXMLUtils.CDATAWrapper(" a<b ]]> c "));
        w.println("</Desc>");
        w.println("<Empty/>");
        w.println("</Item>");
        // print, not println: "tail" follows the Note element with no newline, so it reaches the
        // root's callback as text of its own.
        w.print("<Note>plain</Note>tail");
        w.println("</Root>");
        w.flush();

        // The reader is already on the root element when it is created, which is why getTagName
        // answers Root before any readXMLObject call.
        XMLableReader reader = XMLableReader.createXMLableReader(new StringReader(sw.toString()));
        assertEquals("Root", reader.getTagName());
        final List events = new ArrayList();
        // Array slots let the anonymous callbacks, which can only capture final locals, hand the
        // element values back to the test.
        final String[] values = new String[2];
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader r) {
                // The first callback is the attribute pass for Root itself, before any child is
                // seen.
                if (r.isAttr()) {
                    events.add("attr:" + r.getTagName() + ":" + r.getAttr("version"));
                } else if (r.isChildNode() && "Item".equals(r.getTagName())) {
                    events.add("child:Item:" + r.getAttr("name"));
                    // A nested callback reads Item's children, so Desc and Empty never reach the
                    // outer callback and leave no entries in events.
                    r.readXMLObject(new XMLReadable() {
                        public void readXML(XMLableReader r) {
                            if (r.isChildNode() && "Desc".equals(r.getTagName())) {
                                values[0] = r.getElementValue();
                            } else if (r.isChildNode() && "Empty".equals(r.getTagName())) {
                                // An empty element gives an empty string, not null, as the
                                // assertion on values[1] shows.
                                values[1] = r.getElementValue();
                            }
                        }
                    });
                } else if (r.isChildNode()) {
                    // Note gets no nested reader here, so its text later arrives at this same
                    // callback as a characters event tagged Note.
                    events.add("child:" + r.getTagName());
                } else if (r.isCharacters()) {
                    events.add("chars:" + r.getTagName() + ":" + r.getContent());
                }
            }
        });
        reader.close();

        assertEquals(" a<b ]]> c ", values[0]);
        assertEquals("", values[1]);
        // No chars entries appear for the newlines between elements, which is the dropped white
        // space; "tail" does appear, tagged with its parent Root.
        assertEquals("[attr:Root:1\n\"2\", child:Item:x, child:Note, chars:Note:plain, chars:Root:tail]",
                events.toString());
    }

    public void testUnreadableDocument() throws Exception {
        // An unclosed root gives a reader with no tag name, and a self-closed root read with a
        // null callback returns null.
        assertNull(XMLableReader.createXMLableReader(new StringReader("<Root>")).getTagName());
        assertNull(XMLableReader.createXMLableReader(new StringReader("<Root/>")).readXMLObject(null));

        // Text that is not XML makes readXMLFile return what errorHandler gives, so "read" from
        // readFileContent never comes back.
        Object res = BaseXMLUtils.readXMLFile(new ByteArrayInputStream("no xml".getBytes("UTF-8")),
                new XMLFileReader() {
                    public Object readFileContent(XMLableReader reader) {
                        return "read";
                    }

                    public Object errorHandler() {
                        return "fallback";
                    }
                });
        assertEquals("fallback", res);
    }
}
