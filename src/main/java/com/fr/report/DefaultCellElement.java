/*
 * Holds one sheet cell: its position, its spans (never below 1), a transient value, an optional
 * style and optional attribute objects that stay null until set. readXML is called once for the
 * element's attributes and then once for each child tag, and it fills the same fields that
 * writeXML emits inside one <C> element. A style is not read back into the field; instead its
 * index and this cell are registered with the SynchronizedStyleList for the current thread. Java
 * serialization writes the transient value by hand so an Image can travel wrapped, and clone
 * copies the attribute objects so the copy can be edited apart from the source.
 */
package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.Present;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.web.ui.Widget;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A cell: position, span, value, style and the optional cell attributes.
 */
public class DefaultCellElement implements CellElement {
    private static final long serialVersionUID = 1L;

    private int column = 0;
    private int row = 0;
    private int columnSpan = 1;
    private int rowSpan = 1;
    /**
     * Left out of default serialization; writeObject and readObject handle it after the other
     * fields, in the same order, so the two methods must change together.
     */
    private transient Object value = null;
    /** null means Style.DEFAULT_STYLE. */
    private Style style = null;
    /**
     * Created lazily by setAttribute; while it is null, getAttribute and removeAttribute answer
     * null and attributeKeyIterator gives an empty iterator.
     */
    private Map attributeMap = null;
    private CellGUIAttr cellGUIAttr = null;
    private CellExpandAttr cellExpandAttr = null;
    private CellPageAttr cellPageAttr = null;
    private CellInsertPolicyAttr cellInsertPolicyAttr = null;
    private Present present = null;
    private Widget widget = null;
    private HighlightGroup highlightGroup = null;
    private NameJavaScriptGroup nameHyperlinkGroup = null;
    private String script = null;

    public DefaultCellElement() {
    }

    public DefaultCellElement(int column, int row) {
        this(column, row, null);
    }

    public DefaultCellElement(int column, int row, Object value) {
        this(column, row, 1, 1, value);
    }

    public DefaultCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        this.column = column;
        this.row = row;
        // A span below 1 is stored as 1, so a columnSpan of 0 or -3 becomes 1; the setters apply
        // the same rule, and readXML goes through them.
        this.columnSpan = columnSpan < 1 ? 1 : columnSpan;
        this.rowSpan = rowSpan < 1 ? 1 : rowSpan;
        this.value = value;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan < 1 ? 1 : columnSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan < 1 ? 1 : rowSpan;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Style getStyle() {
        // Never returns null; writeXML reads the field itself, so an unset style writes no style
        // element.
        return style == null ? Style.DEFAULT_STYLE : style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public NameJavaScriptGroup getNameHyperlinkGroup() {
        return nameHyperlinkGroup;
    }

    public void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup) {
        this.nameHyperlinkGroup = nameHyperlinkGroup;
    }

    public Iterator attributeKeyIterator() {
        if (attributeMap == null) {
            return new ArrayList().iterator();
        }
        // Walks a copy of the key set, so the caller may add or remove attributes while iterating
        // without disturbing this iterator.
        return new ArrayList(attributeMap.keySet()).iterator();
    }

    public Object getAttribute(Object key) {
        return attributeMap == null ? null : attributeMap.get(key);
    }

    public void setAttribute(Object key, Object value) {
        if (attributeMap == null) {
            attributeMap = new HashMap();
        }
        attributeMap.put(key, value);
    }

    public Object removeAttribute(Object key) {
        return attributeMap == null ? null : attributeMap.remove(key);
    }

    public CellExpandAttr getCellExpandAttr() {
        return cellExpandAttr;
    }

    public void setCellExpandAttr(CellExpandAttr cellExpandAttr) {
        this.cellExpandAttr = cellExpandAttr;
    }

    public CellGUIAttr getCellGUIAttr() {
        return cellGUIAttr;
    }

    public void setCellGUIAttr(CellGUIAttr cellGUIAttr) {
        this.cellGUIAttr = cellGUIAttr;
    }

    public CellPageAttr getCellPageAttr() {
        return cellPageAttr;
    }

    public void setCellPageAttr(CellPageAttr cellPageAttr) {
        this.cellPageAttr = cellPageAttr;
    }

    public CellInsertPolicyAttr getCellInsertPolicyAttr() {
        return cellInsertPolicyAttr;
    }

    public void setCellInsertPolicyAttr(CellInsertPolicyAttr cellInsertPolicyAttr) {
        this.cellInsertPolicyAttr = cellInsertPolicyAttr;
    }

    public Widget getWidget() {
        return widget;
    }

    public void setWidget(Widget widget) {
        this.widget = widget;
    }

    public HighlightGroup getHighlightGroup() {
        return highlightGroup;
    }

    public void setHighlightGroup(HighlightGroup highlightGroup) {
        this.highlightGroup = highlightGroup;
    }

    public Present getPresent() {
        return present;
    }

    public void setPresent(Present present) {
        this.present = present;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    /**
     * Reads the children of a cell element; its position comes from the attributes c, r, cs, rs.
     */
    public void readXML(XMLableReader reader) {
        // Attribute pass: each of c, r, cs and rs goes through Integer.parseInt, so a non-numeric
        // value throws NumberFormatException, and a missing one leaves the field as it is (cs
        // absent keeps span 1).
        if (reader.isAttr()) {
            String tmp;
            if ((tmp = reader.getAttr("c")) != null) {
                setColumn(Integer.parseInt(tmp));
            }
            if ((tmp = reader.getAttr("r")) != null) {
                setRow(Integer.parseInt(tmp));
            }
            if ((tmp = reader.getAttr("cs")) != null) {
                setColumnSpan(Integer.parseInt(tmp));
            }
            if ((tmp = reader.getAttr("rs")) != null) {
                setRowSpan(Integer.parseInt(tmp));
            }
            if ((tmp = reader.getAttr("s")) != null) {
                // This method never calls setStyle: the style index and this cell go into the list
                // kept for the current thread, so the style field is unchanged by reading.
                SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread()).put(Integer.parseInt(tmp), this);
            }
        } else if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Two tag names are accepted for the value, as two are for the hyperlink group below;
            // any tag not matched here is skipped without error.
            if ("O".equals(tagName) || "Object".equals(tagName)) {
                setValue(ReportXMLUtils.readObject(reader));
            } else if ("Style".equals(tagName)) {
                String tmp;
                // Same index registration as the s attribute, for a style written as a child
                // element.
                if ((tmp = reader.getAttr("index")) != null) {
                    SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread()).put(Integer.parseInt(tmp), this);
                }
            } else if ("CellGUIAttr".equals(tagName)) {
                CellGUIAttr attr = new CellGUIAttr();
                reader.readXMLObject(attr);
                setCellGUIAttr(attr);
            } else if ("Expand".equals(tagName)) {
                CellExpandAttr attr = new CellExpandAttr();
                reader.readXMLObject(attr);
                setCellExpandAttr(attr);
            } else if ("CellPageAttr".equals(tagName)) {
                CellPageAttr attr = new CellPageAttr();
                reader.readXMLObject(attr);
                setCellPageAttr(attr);
            } else if ("CellInsertPolicy".equals(tagName)) {
                CellInsertPolicyAttr attr = new CellInsertPolicyAttr();
                reader.readXMLObject(attr);
                setCellInsertPolicyAttr(attr);
            } else if ("Present".equals(tagName)) {
                setPresent(ReportXMLUtils.readPresent(reader));
            } else if ("Widget".equals(tagName)) {
                setWidget(ReportXMLUtils.readWidget(reader));
            } else if ("HighlightList".equals(tagName)) {
                HighlightGroup group = new HighlightGroup();
                reader.readXMLObject(group);
                setHighlightGroup(group);
            } else if ("NameJavaScriptGroup".equals(tagName) || "NameHyperlinks".equals(tagName)) {
                NameJavaScriptGroup njg = new NameJavaScriptGroup();
                reader.readXMLObject(njg);
                setNameHyperlinkGroup(njg);
            } else if ("Script".equals(tagName)) {
                // Takes the element text; writeXML wraps the script in CDATA, so markup characters
                // in it survive the round trip.
                setScript(reader.getElementValue());
            }
        }
    }

    /**
     * Writes one &lt;C&gt; element.
     */
    public void writeXML(PrintWriter writer) {
        // Column and row are written even when 0; spans are written only when not 1, which matches
        // the default that readXML leaves in place, so a round trip restores span 1.
        writer.print("<C c=\"" + column + "\" r=\"" + row + "\"");
        if (columnSpan != 1) {
            writer.print(" cs=\"" + columnSpan + "\"");
        }
        if (rowSpan != 1) {
            writer.print(" rs=\"" + rowSpan + "\"");
        }
        writer.println(">");
        // A null value writes no element, and readXML then leaves value null.
        if (value != null) {
            ReportXMLUtils.writeObject(writer, value);
        }
        // A style equal to Style.DEFAULT_STYLE is skipped; after reading back, style stays null,
        // and getStyle returns that same default.
        if (style != null && !ComparatorUtils.equals(style, Style.DEFAULT_STYLE)) {
            ReportXMLUtils.writeIndexStyle(writer, style);
        }
        if (cellGUIAttr != null) {
            cellGUIAttr.writeXML(writer);
        }
        if (cellExpandAttr != null) {
            cellExpandAttr.writeXML(writer);
        }
        if (cellPageAttr != null) {
            cellPageAttr.writeXML(writer);
        }
        if (cellInsertPolicyAttr != null) {
            cellInsertPolicyAttr.writeXML(writer);
        }
        if (present != null) {
            ReportXMLUtils.writeXMLable(writer, present, "Present");
        }
        if (widget != null) {
            ReportXMLUtils.writeXMLable(writer, widget, "Widget");
        }
        if (highlightGroup != null) {
            highlightGroup.writeXML(writer);
        }
        if (nameHyperlinkGroup != null) {
            nameHyperlinkGroup.writeXML(writer);
        }
        if (script != null) {
            writer.println("<Script>" + BaseXMLUtils.CDATAWrapper(script) + "</Script>");
        }
        writer.println("</C>");
    }

    /**
     * Default fields first, then the value as one extra object; an AWT Image is not Serializable,
     * so it is wrapped in ImageSerializable.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        if (value instanceof Image) {
            stream.writeObject(new ImageSerializable((Image)value));
        } else {
            stream.writeObject(value);
        }
    }

    /**
     * Reads in the same order as writeObject and unwraps an ImageSerializable back into an Image;
     * any other object is used as it is.
     */
    private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
        stream.defaultReadObject();
        Object obj = stream.readObject();
        if (obj instanceof ImageSerializable) {
            value = ((ImageSerializable)obj).getImage();
        } else {
            value = obj;
        }
    }

    /**
     * super.clone copies fields shallowly; the value is copied only when it is a Formula or
     * Painter, and any other value is shared with the source.
     */
    public Object clone() throws CloneNotSupportedException {
        DefaultCellElement ce = (DefaultCellElement)super.clone();
        if (value instanceof Formula) {
            ce.value = ((Formula)value).clone();
        } else if (value instanceof Painter) {
            ce.value = ((Painter)value).clone();
        }
        if (attributeMap != null) {
            // A new HashMap lets the copy add or remove attributes without touching the source,
            // though keys and values are still shared.
            ce.attributeMap = new HashMap(attributeMap);
        }
        if (cellGUIAttr != null) {
            ce.cellGUIAttr = (CellGUIAttr)cellGUIAttr.clone();
        }
        if (cellExpandAttr != null) {
            ce.cellExpandAttr = (CellExpandAttr)cellExpandAttr.clone();
        }
        if (cellPageAttr != null) {
            ce.cellPageAttr = (CellPageAttr)cellPageAttr.clone();
        }
        if (cellInsertPolicyAttr != null) {
            ce.cellInsertPolicyAttr = (CellInsertPolicyAttr)cellInsertPolicyAttr.clone();
        }
        if (present != null) {
            ce.present = (Present)present.clone();
        }
        if (widget != null) {
            ce.widget = (Widget)widget.clone();
        }
        if (highlightGroup != null) {
            ce.highlightGroup = (HighlightGroup)highlightGroup.clone();
        }
        if (nameHyperlinkGroup != null) {
            ce.nameHyperlinkGroup = (NameJavaScriptGroup)nameHyperlinkGroup.clone();
        }
        return ce;
    }

    public String toString() {
        // The cell reference from ColumnRow.valueOf, then a colon and the value, which prints as
        // null when the cell is empty.
        return ColumnRow.valueOf(column, row) + ":" + value;
    }
}
