/*
 * Writes a piece as a P element whose class attribute is its class name, around the piece's own
 * XML. Reads it back by loading that class, creating it with its no-arg constructor, and letting
 * reader.readXMLObject feed it the element's content.
 */
package com.fr.doc.piece;

import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

/**
 * 内容对象的XML读写工具
 */
public class PieceXMLUtils {
    private PieceXMLUtils() {
    }

    public static void writePieceXML(PrintWriter writer, Piece piece) {
        // Null pieces write nothing.
        if (piece == null) {
            return;
        }
        writer.println("<P class=\"" + piece.getClass().getName() + "\">");
        piece.writeXML(writer);
        writer.println("</P>");
    }

    public static Piece readPieceXML(XMLableReader reader) {
        String attr = null;
        Piece piece = null;

        if ((attr = reader.getAttr("class")) != null) {
            try {
                Class cls = FRCoreContext.classForName(attr);
                piece = (Piece) cls.newInstance();
                reader.readXMLObject(piece);

            } catch (Exception e) {
                e.printStackTrace();
                piece = null;
            }
        }

        return piece;
    }
}
