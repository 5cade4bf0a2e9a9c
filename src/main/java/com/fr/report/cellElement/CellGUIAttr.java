/*
 * Keeps eight display switches of a cell in one int, plus an optional tooltip, and reads and
 * writes them as attributes of a CellGUIAttr element. The six show switches are stored inverted,
 * so a value of 0 means the defaults: everything previewed and printed, no image and no HTML. Each
 * getter and setter goes through that bit layout, and setFlag is the only place that changes it.
 * Because of this, writeXML can leave out every switch still at its default, and readXML leaves
 * every missing attribute as it was.
 */
package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

/**
 * What of a cell is shown in preview and in print, and how.
 */
public class CellGUIAttr implements XMLable {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the values of a fresh instance: everything shown, no image, no HTML, no tooltip.
     */
    public static CellGUIAttr DEFAULT_CELLGUIATTR = new CellGUIAttr();

    /*
     * value 的各位: X X ShowAsHTML ShowAsImage PrintBorder PrintBackground PrintContent
     * PreviewBorder PreviewBackground PreviewContent; the six show flags are stored inverted.
     */
    private final static int NOT_PREVIEW_CONTENT = 0x01;
    private final static int NOT_PREVIEW_BACKGROUND = 0x02;
    private final static int NOT_PREVIEW_BORDER = 0x04;
    private final static int NOT_PRINT_CONTENT = 0x08;
    private final static int NOT_PRINT_BACKGROUND = 0x10;
    private final static int NOT_PRINT_BORDER = 0x20;
    private final static int SHOW_AS_IMAGE = 0x40;
    private final static int SHOW_AS_HTML = 0x80;

    /**
     * With 0, every is-method for the six show switches returns true. For example,
     * setPrintBorder(false) sets 0x20, and isPrintBorder then sees a non-zero bit and returns
     * false.
     */
    private int value = 0;
    private String tooltipText = null;

    public boolean isPreviewContent() {
        // Content is shown when its NOT bit is clear. For example, with value 0x09, preview
        // content and print content are both hidden, while the backgrounds and borders are still
        // shown.
        return (value & NOT_PREVIEW_CONTENT) == 0;
    }

    public void setPreviewContent(boolean b) {
        // Each setter for a show switch passes the negated argument, because the stored bit means
        // "not shown".
        setFlag(NOT_PREVIEW_CONTENT, !b);
    }

    public boolean isPreviewBackground() {
        return (value & NOT_PREVIEW_BACKGROUND) == 0;
    }

    public void setPreviewBackground(boolean b) {
        setFlag(NOT_PREVIEW_BACKGROUND, !b);
    }

    public boolean isPreviewBorder() {
        return (value & NOT_PREVIEW_BORDER) == 0;
    }

    public void setPreviewBorder(boolean b) {
        setFlag(NOT_PREVIEW_BORDER, !b);
    }

    public boolean isPrintContent() {
        return (value & NOT_PRINT_CONTENT) == 0;
    }

    public void setPrintContent(boolean b) {
        setFlag(NOT_PRINT_CONTENT, !b);
    }

    public boolean isPrintBackground() {
        return (value & NOT_PRINT_BACKGROUND) == 0;
    }

    public void setPrintBackground(boolean b) {
        setFlag(NOT_PRINT_BACKGROUND, !b);
    }

    public boolean isPrintBorder() {
        return (value & NOT_PRINT_BORDER) == 0;
    }

    public void setPrintBorder(boolean b) {
        setFlag(NOT_PRINT_BORDER, !b);
    }

    public boolean isShowAsImage() {
        // The last two flags are stored directly, so a set bit means on.
        return (value & SHOW_AS_IMAGE) != 0;
    }

    public void setShowAsImage(boolean b) {
        setFlag(SHOW_AS_IMAGE, b);
    }

    public boolean isShowAsHTML() {
        return (value & SHOW_AS_HTML) != 0;
    }

    public void setShowAsHTML(boolean b) {
        setFlag(SHOW_AS_HTML, b);
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    /**
     * OR sets the one bit and AND with its complement clears it. Every other bit is left
     * unchanged, so the setters can be called in any order.
     */
    private void setFlag(int flag, boolean on) {
        if (on) {
            value |= flag;
        } else {
            value &= ~flag;
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String tmp;
            if ((tmp = reader.getAttr("previewContent")) != null) {
                // Boolean.valueOf gives true only for "true", ignoring case. Any other text, such
                // as "yes" or "1", turns the switch off.
                setPreviewContent(Boolean.valueOf(tmp).booleanValue());
            }
            if ((tmp = reader.getAttr("previewBackground")) != null) {
                setPreviewBackground(Boolean.valueOf(tmp).booleanValue());
            }
            if ((tmp = reader.getAttr("previewBorder")) != null) {
                setPreviewBorder(Boolean.valueOf(tmp).booleanValue());
            }
            if ((tmp = reader.getAttr("printContent")) != null) {
                setPrintContent(Boolean.valueOf(tmp).booleanValue());
            }
            if ((tmp = reader.getAttr("printBackground")) != null) {
                setPrintBackground(Boolean.valueOf(tmp).booleanValue());
            }
            if ((tmp = reader.getAttr("printBorder")) != null) {
                setPrintBorder(Boolean.valueOf(tmp).booleanValue());
            }
            if ((tmp = reader.getAttr("showAsImage")) != null) {
                setShowAsImage(Boolean.valueOf(tmp).booleanValue());
            }
            if ((tmp = reader.getAttr("showAsHTML")) != null) {
                setShowAsHTML(Boolean.valueOf(tmp).booleanValue());
            }
            if ((tmp = reader.getAttr("tooltipText")) != null) {
                // The tooltip is taken as the reader returns it. An absent attribute leaves the
                // current tooltip in place.
                setTooltipText(tmp);
            }
        }
    }

    /**
     * Only values that differ from the defaults are written; with all defaults nothing is.
     */
    public void writeXML(PrintWriter writer) {
        StringBuffer sb = new StringBuffer();
        // The show switches are written only when false, and the image and HTML flags only when
        // true, which mirrors the defaults of value 0.
        if (!isPreviewContent()) {
            sb.append(" previewContent=\"false\"");
        }
        if (!isPreviewBackground()) {
            sb.append(" previewBackground=\"false\"");
        }
        if (!isPreviewBorder()) {
            sb.append(" previewBorder=\"false\"");
        }
        if (!isPrintContent()) {
            sb.append(" printContent=\"false\"");
        }
        if (!isPrintBackground()) {
            sb.append(" printBackground=\"false\"");
        }
        if (!isPrintBorder()) {
            sb.append(" printBorder=\"false\"");
        }
        if (isShowAsImage()) {
            sb.append(" showAsImage=\"true\"");
        }
        if (isShowAsHTML()) {
            sb.append(" showAsHTML=\"true\"");
        }
        if (tooltipText != null) {
            // The tooltip is the only attribute that passes through BaseXMLUtils.xmlAttrEncode.
            // The others are fixed literals.
            sb.append(" tooltipText=\"").append(BaseXMLUtils.xmlAttrEncode(tooltipText)).append("\"");
        }
        // If nothing differs from the defaults, no element is written at all. A reader then keeps
        // a fresh instance's values.
        if (sb.length() > 0) {
            writer.print("<CellGUIAttr" + sb.toString() + " />");
        }
    }

    /**
     * The int and the String reference are copied as they are. An immutable String can be shared
     * without effect.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
