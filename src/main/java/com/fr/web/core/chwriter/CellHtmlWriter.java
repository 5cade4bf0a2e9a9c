/*
 * Builds the shared part of an HTML table cell for a report cell element. It produces a td with
 * colSpan and rowSpan, a tooltip and an optional hyperlink span, and it records the cell's pixel
 * width, pixel height and GUI attributes in protected fields. Subclasses call cell2Tag first and
 * then read resTag, cellWidth, cellHeight and cellGUIAttr to add their own content, so these
 * fields hold the most recent cell and are overwritten on every call. The helpers turn a widget
 * into a JSON config string and unwrap formula and blob values.
 */
package com.fr.web.core.chwriter;

import com.fr.base.ColumnRow;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.web.ui.Widget;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;

import java.awt.Rectangle;
import java.sql.Blob;

public abstract class CellHtmlWriter {

    protected Repository repo;
    protected Tag resTag;
    protected int cellWidth;
    protected int cellHeight;

    protected CellGUIAttr cellGUIAttr;

    public CellHtmlWriter(Repository repo) {
        this.repo = repo;
    }

    /**
     * Returns the tag that content should go into: the td itself, or a span inside it when the
     * cell has hyperlinks. resTag always stays the td. In tr, x and width give the columns of the
     * merged area, and y and height give its rows.
     */
    public Tag cell2Tag(CellElement cellElement, Report report, Rectangle tr) throws JSONException {
        resTag = new Tag("td");
        if (tr.width > 1) {
            resTag.attr("colSpan", tr.width + "");
        }
        if (tr.height > 1) {
            resTag.attr("rowSpan", tr.height + "");
        }
        if (report.getColumnWidth(cellElement.getColumn()) == 0) {
            resTag.css("display", "none");
        }

        // 行高
        cellHeight = 0;
        // The loop runs until tr.height rows have been counted, so a skipped row pushes the scan
        // one row further down. Example with tr.y=2, tr.height=2 and rows 2..4 of heights 20, 0,
        // 25: browser types 0 and 1 give 20+0=20, and other types skip row 3 and give 20+25=45.
        for (int i = tr.y, len = 0; len < tr.height; i++) {
            int h = report.getRowHeight(i);
            // 浏览器类型为0或1时，高度为0的行也计入
            if (repo.getClientBrowser() == 0
                    || repo.getClientBrowser() == 1
                    || h != 0) {
                cellHeight = cellHeight + h;
                len++;
            }
        }

        // 列宽
        cellWidth = 0;
        // Zero-width columns are always skipped, and the scan goes past them until tr.width
        // nonzero columns have been summed.
        for (int i = tr.x, len = 0; len < tr.width; i++) {
            int w = report.getColumnWidth(i);
            if (w != 0) {
                cellWidth = cellWidth + w;
                len++;
            }
        }

        cellGUIAttr = cellElement.getCellGUIAttr();
        // The default is used so that subclasses and dealWithValue4Blob can read cellGUIAttr
        // without a null check.
        if (cellGUIAttr == null) {
            cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
        }

        // ToolTipText
        String tt = cellGUIAttr.getTooltipText();
        if (tt != null) {
            resTag.attr("title", "&#10" + tt + "&#10");
        }

        Tag toReturnTag = resTag;
        // 超链
        NameJavaScriptGroup jsGroup = cellElement.getNameHyperlinkGroup();
        if (jsGroup != null && jsGroup.size() > 0) {
            Tag child = new Tag("span");
            // 做成手形
            child.css("cursor", "pointer");
            child.attr("onclick",
                    "FR.doHyperlink(event||window.event, " + HTMLWriterUtils.writeJSLinkContent(jsGroup, repo) + ")");
            resTag.sub(child);
            // 做成连接样式
            resTag.cls("celink");
            child.cls("linkspan");

            // 记着返回子节点.
            toReturnTag = child;
        }

        return toReturnTag;
    }

    public void dealWithEmptyHeight(Tag resTag) {
        resTag.css("display", "none");
    }

    /**
     * Adds to the widget's own JSON config a widget URL keyed by report index, column, row and
     * fType, then the session id, the cell location and the report index, and returns the JSON
     * text.
     */
    protected String widget2Config(Widget widget, Object cellVal, ColumnRow cr, int reportIndex, String fType) throws JSONException {
        JSONObject jo = widget.createJSONConfig(cellVal, repo);
        jo.put(
                "widgetUrl",
                repo.checkoutWidgetUrl(
                        new JSONObject().put("reportIndex", reportIndex)
                                .put("column", cr.getColumn())
                                .put("row", cr.getRow()),
                        fType));
        //sessionID
        jo.put("sessionID", repo.getSessionIDInfor().getSessionID());
        jo.put("location", ColumnRow.valueOf(cr.getColumn(), cr.getRow()));
        jo.put("reportIndex", reportIndex);
        return jo.toString();
    }

    /**
     * The caller must pass a Formula, because any other type fails the cast.
     */
    protected Object dealWithValue4Formula(Object cellVal) {
        return ((Formula) cellVal).getResult();
    }

    /**
     * Reads the show-as-image flag of the cell last passed to cell2Tag, so it must only be called
     * after that call.
     */
    protected Object dealWithValue4Blob(Object cellVal) {
        // webReport cell可以显示图片
        return Utils.blob2Object((Blob) cellVal, cellGUIAttr.isShowAsImage());
    }
}
