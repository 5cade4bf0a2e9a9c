/*
 * Renders read-only cells for paged preview, so no widgets are emitted. Inside the base td it
 * nests a fixed-height div of class "fx" that holds a one-cell table. The inner td receives the
 * content and most of the style. Formula results and blobs are unwrapped first. Painters, images
 * and show-as-image cells are then drawn, and other values are written as raw HTML or as encoded,
 * formatted text. Borders and background go on the outer td, each under its preview flag, and the
 * remaining style goes on the inner td with border and background removed.
 */
package com.fr.web.core.chwriter;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.core.json.JSONException;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.PaintUtils;
import com.fr.report.io.core.IOHelper;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.ReportBackgroundDimension;

import java.awt.Image;
import java.awt.Rectangle;
import java.sql.Blob;
import java.util.logging.Level;

/**
 * 分页预览单元格生成器
 */
public class PageCellWriter extends CellHtmlWriter {

    public PageCellWriter(Repository repo) {
        super(repo);
    }

    @Override
    public Tag cell2Tag(CellElement cellElement, Report report, Rectangle tr) {
        // 完成基本的框架
        Tag contentTag = null;
        try {
            contentTag = super.cell2Tag(cellElement, report, tr);
        } catch (JSONException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            // the content goes into the cell itself, without the hyperlink
            contentTag = resTag;
        }

        if (cellHeight == 0) {
            // 行高为0的父单元格，不生成内容
            return resTag;
        }

        if (!cellGUIAttr.isPreviewContent()) {
            // 不显示内容.
            return resTag;
        }

        // 去掉上下边框宽度后的内容高度
        int height = cellHeight - (IOHelper.getBorderWidth(cellElement.getStyle().getBorderTop()) +
                IOHelper.getBorderWidth(cellElement.getStyle().getBorderBottom()) + 1) / 2;

        // 那高度我们得填充一下
        Tag tempRT = null;

        // The div height is clamped at 0, but the inner td below uses the unclamped height.
        tempRT = new Tag("div").cls("fx").css("height", (height > 0 ? height : 0) + "px");
        contentTag.sub(tempRT);
        Tag cellT = new Tag("td").css("height", height + "px").css("width", cellWidth + "px");
        tempRT.sub(new Tag("table").sub(new Tag("tbody").sub(
                new Tag("tr").sub(cellT))));
        //别显示编辑控件.
        Object cellVal = cellElement.getValue();

        if (cellVal instanceof Formula) {
            cellVal = super.dealWithValue4Formula(cellVal);
        }

        if (cellVal instanceof Blob) {
            cellVal = super.dealWithValue4Blob(cellVal);
        }
        Style s = cellElement.getStyle();

        boolean hasAnchor = false;
        // The show-as-image flag sends any value to the paintable writer, even a null or plain
        // value.
        if (cellVal instanceof Painter || cellVal instanceof Image || cellGUIAttr.isShowAsImage()) {
            HTMLWriterUtils.value2PaintableTag(cellVal, cellElement.getStyle(), cellWidth, height, cellT, repo);
            hasAnchor = true;
        } else if (cellVal != null) {
            if (cellGUIAttr.isShowAsHTML()) {
                cellT.sub(new TextHtml(Utils.objectToString(cellVal)));
            } else {
                String txt = PaintUtils.valueToText(cellVal, cellElement.getStyle().getFormat());
                // The style may be adjusted for the text and the width-by-height box before the
                // text is encoded.
                s = PaintUtils.modCellStyleString(cellWidth, height, txt, s);
                cellT.sub(new TextHtml(CodeUtils.htmlEncode(txt)));
            }
        }

        if (hasAnchor) {
            // Unlike the form writer, horizontal alignment is left unchanged here.
            s = s.derivePadding(0, 0).deriveVerticalText(0);
        }

        if (cellGUIAttr.isPreviewBorder()) {
            HTMLWriterUtils.border2Class(s, resTag);
        }

        // The background size uses the full cellHeight, not the border-reduced height used for the
        // content.
        ReportBackgroundDimension rbd = new ReportBackgroundDimension(cellWidth, cellHeight);
        if (cellGUIAttr.isPreviewBackground()) {
            HTMLWriterUtils.writeBackground(resTag, s.getBackground(), rbd, false, repo);
        }
        HTMLWriterUtils.style2css(s.deriveBorderBackgroundNone(), cellT, cellGUIAttr, rbd, repo);

        return resTag;
    }

}
