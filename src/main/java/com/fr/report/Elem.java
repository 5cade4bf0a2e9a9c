/*
 * Defines what any element placed on a sheet exposes: its position, value, style, hyperlink group,
 * a free-form attribute map keyed by any object, and the optional cell attribute objects for
 * expansion, GUI, paging, insert policy, presentation, widget, highlighting and script. Only
 * getters exist for the position, so moving an element is left to implementing classes. In
 * DefaultCellElement, getStyle never returns null, and each of the other optional attributes reads
 * as null until it is set.
 */
package com.fr.report;

import com.fr.base.Style;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.Present;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.web.ui.Widget;

import java.util.Iterator;

/**
 * An element placed on a sheet at (column, row): a cell or a float element.
 */
public interface Elem {
    public int getColumn();

    public int getRow();

    public Object getValue();

    public void setValue(Object value);

    public Style getStyle();

    public void setStyle(Style style);

    public NameJavaScriptGroup getNameHyperlinkGroup();

    public void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup);

    public Iterator attributeKeyIterator();

    public Object getAttribute(Object key);

    public void setAttribute(Object key, Object value);

    /**
     * Returns the value that was removed; DefaultCellElement returns null when the key is absent
     * or no attribute was ever set.
     */
    public Object removeAttribute(Object key);

    public CellExpandAttr getCellExpandAttr();

    public void setCellExpandAttr(CellExpandAttr cellExpandAttr);

    public CellGUIAttr getCellGUIAttr();

    public void setCellGUIAttr(CellGUIAttr cellGUIAttr);

    public CellPageAttr getCellPageAttr();

    public void setCellPageAttr(CellPageAttr cellPageAttr);

    public CellInsertPolicyAttr getCellInsertPolicyAttr();

    public void setCellInsertPolicyAttr(CellInsertPolicyAttr cellInsertPolicyAttr);

    public Widget getWidget();

    public void setWidget(Widget widget);

    public HighlightGroup getHighlightGroup();

    public void setHighlightGroup(HighlightGroup highlightGroup);

    public Present getPresent();

    public void setPresent(Present present);

    public String getScript();

    public void setScript(String script);
}
