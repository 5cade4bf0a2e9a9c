package com.fr.base.xml;

import com.fr.base.BaseUtils;
import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.StringUtils;
import com.fr.base.background.Background;
import com.fr.base.core.FRCoreContext;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.logging.Level;

import javax.imageio.ImageIO;

/**
 * Reading and writing of XML files and of the values that many XML objects share: fonts,
 * backgrounds and images.
 */
public class BaseXMLUtils {
    private static final String FRFONT_TAG = "FRFont";

    private BaseXMLUtils() {
    }

    /**
     * The text escaped for an attribute value: & < > " and the line breaks and tabs, which the
     * parser would turn into spaces otherwise. null gives "".
     */
    public static String xmlAttrEncode(String str) {
        return CodeUtils.replaceChars(str, "&<>\"\n\r\t",
                new String[]{"&amp;", "&lt;", "&gt;", "&quot;", "&#10;", "&#13;", "&#9;"});
    }

    /**
     * The text in a CDATA section; a "]]>" inside is split over two sections.
     */
    public static String CDATAWrapper(String str) {
        if (str == null) {
            str = "";
        }
        return "<![CDATA[" + str.replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }

    /**
     * Reads a whole document with fileReader and closes the stream. An unreadable document gives
     * fileReader.errorHandler().
     */
    public static Object readXMLFile(InputStream in, XMLFileReader fileReader) throws Exception {
        XMLableReader reader;
        try {
            reader = XMLableReader.createXMLableReader(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        if (reader.getTagName() == null) {
            return fileReader.errorHandler();
        }
        try {
            return fileReader.readFileContent(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Writes the XML declaration and xmlWriter's XML to out in UTF-8. The stream stays open.
     */
    public static void writeXMLFile(OutputStream out, XMLWriter xmlWriter) {
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, Charset.forName("UTF-8")));
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xmlWriter.writeXML(writer);
        writer.flush();
    }

    public static boolean isFRFontTagName(String tagName) {
        return FRFONT_TAG.equals(tagName);
    }

    /**
     * Reads the FRFont element where the reader stands.
     */
    public static FRFont readFRFont(XMLableReader reader) {
        FRFont font = FRFont.getInstance();
        String name = reader.getAttr("name");
        int style = StringUtils.stringToInt(reader.getAttr("style"), font.getStyle());
        int size = StringUtils.stringToInt(reader.getAttr("size"), font.getSize());
        font = FRFont.getInstance(name == null ? font.getName() : name, style, size);
        String tmp;
        if ((tmp = reader.getAttr("foreground")) != null) {
            font = font.applyForeground(new Color(StringUtils.stringToInt(tmp, Color.BLACK.getRGB()), true));
        }
        if ((tmp = reader.getAttr("underline")) != null) {
            font = font.applyUnderline(StringUtils.stringToInt(tmp, 0));
        }
        if ((tmp = reader.getAttr("strikethrough")) != null) {
            font = font.applyStrikethrough(Boolean.valueOf(tmp).booleanValue());
        }
        if ((tmp = reader.getAttr("superscript")) != null) {
            font = font.applySuperscript(Boolean.valueOf(tmp).booleanValue());
        }
        if ((tmp = reader.getAttr("subscript")) != null) {
            font = font.applySubscript(Boolean.valueOf(tmp).booleanValue());
        }
        return font;
    }

    /**
     * Writes one FRFont element.
     */
    public static void writeFRFont(PrintWriter writer, FRFont font) {
        if (font == null) {
            return;
        }
        writer.print("<" + FRFONT_TAG + " name=\"" + xmlAttrEncode(font.getName()) + "\" style=\""
                + font.getStyle() + "\" size=\"" + font.getSize() + "\"");
        if (font.getForeground() != null) {
            writer.print(" foreground=\"" + font.getForeground().getRGB() + "\"");
        }
        if (font.getUnderline() != 0) {
            writer.print(" underline=\"" + font.getUnderline() + "\"");
        }
        if (font.isStrikethrough()) {
            writer.print(" strikethrough=\"true\"");
        }
        if (font.isSuperscript()) {
            writer.print(" superscript=\"true\"");
        }
        if (font.isSubscript()) {
            writer.print(" subscript=\"true\"");
        }
        writer.println("/>");
    }

    /**
     * Reads the Background element where the reader stands; null for an unknown kind.
     */
    public static Background readBackground(XMLableReader reader) {
        String className = reader.getAttr("class");
        if (className == null) {
            return null;
        }
        Background background;
        try {
            background = (Background) FRCoreContext.classForName(className).newInstance();
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
        reader.readXMLObject(background);
        return background;
    }

    /**
     * Writes one Background element around the background's own XML.
     */
    public static void writeBackground(PrintWriter writer, Background background) {
        if (background == null) {
            return;
        }
        writer.print("<Background class=\"" + xmlAttrEncode(background.getClass().getName()) + "\">");
        background.writeXML(writer);
        writer.println("</Background>");
    }

    /**
     * Reads the Image element where the reader stands: base64 PNG text. null when it can not be
     * read.
     */
    public static Image readImage(XMLableReader reader) {
        String text = reader.getElementValue();
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            byte[] bytes = java.util.Base64.getMimeDecoder().decode(text.trim());
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes one Image element holding the image as base64 PNG.
     */
    public static void writeImage(PrintWriter writer, Image image) {
        BufferedImage buffered = BaseUtils.toBufferedImage(image);
        if (buffered == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(buffered, "png", out);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return;
        }
        writer.print("<Image width=\"" + buffered.getWidth() + "\" height=\"" + buffered.getHeight() + "\">");
        writer.print("<![CDATA[" + java.util.Base64.getEncoder().encodeToString(out.toByteArray()) + "]]>");
        writer.println("</Image>");
    }
}
