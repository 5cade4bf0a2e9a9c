/*
 * Renders cells for the form preview, where cells can carry live widgets. After the base frame is
 * built, a cell with a widget gets that widget's JSON config in a "widget" attribute. A cell
 * without one gets its value drawn as a painter or image, or written as encoded text. The value
 * comes from evaluating a formula's content, and a non-null session parameter named by a
 * FieldEditor's field name overrides it. Users who fail the permission vote still get the widget,
 * but as a disabled clone. Style is turned into CSS last, with padding and alignment changed when
 * the cell holds a widget or picture.
 */
package com.fr.web.core.chwriter;

import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.core.json.JSONException;
import com.fr.privilege.vote.VoteManager;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.PaintUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.parser.UtilEvalError;
import com.fr.report.web.ui.FieldEditor;
import com.fr.report.web.ui.Widget;
import com.fr.web.Repository;
import com.fr.web.core.CellBackgroundDimension;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.SessionIDInfor;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.logging.Level;

/**
 * 高级表单，单元格生成器.
 */
public class FormCellWriter extends CellHtmlWriter {

    /**
     * Passed as-is to widget2Config for the widget URL. It stays null unless the three-argument
     * constructor or the setter supplies it.
     */
    private String fType = null;

    private int reportIndex;

    public FormCellWriter(Repository repo, int reportIndex) {
        super(repo);
        this.reportIndex = reportIndex;
    }

    public FormCellWriter(Repository repo, int reportIndex, String ftype) {
        super(repo);
        this.reportIndex = reportIndex;
        this.fType = ftype;
    }

    /**
     * @return the fType
     */
    public String getFType() {
        return fType;
    }

    /**
     * @param fType the fType to set
     */
    public void setFType(String fType) {
        this.fType = fType;
    }

    public Tag cell2Tag(CellElement cellElement, Report report, Rectangle tr) {
        // 完成基本的框架
        Tag contentTag = null;
        try {
            // If hyperlink JSON fails, the span is dropped and any text goes straight into the td.
            contentTag = super.cell2Tag(cellElement, report, tr);
        } catch (JSONException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            // the content goes into the cell itself, without the hyperlink
            contentTag = resTag;
        }

        // When the spanned rows add up to zero height, the bare td is returned with no widget,
        // content or style.
        if (cellHeight == 0) {
            // 行高为0的父单元格，不生成控件
            return resTag;
        }

        if (!cellGUIAttr.isPreviewContent()) {
            // 不显示内容，不初始化部件.
            return resTag;
        }

        boolean hasAnchor = false;
        Object cellVal = cellElement.getValue();
        if (cellVal instanceof Formula) {
            Calculator c = Calculator.createCalculator();
            try {
                // The first character of the formula content is dropped before evaluation. If
                // evaluation throws, cellVal stays the Formula object.
                cellVal = c.eval(((Formula) cellVal).getContent().substring(1));
            } catch (UtilEvalError e) {
                e.printStackTrace();
            }
        }
        Widget widget = cellElement.getWidget();
        if (widget instanceof FieldEditor) {
            //单元格绑定了FieldEditor
            String faName = ((FieldEditor) widget).getFieldName();
            SessionIDInfor se = this.repo.getSessionIDInfor();
            // The parameter value replaces the cell value only when it is non-null.
            if (se.getParameterValue(faName) != null) {
                // 参数有值时，用参数值作为该控件的value
                cellVal = se.getParameterValue(faName);
            }
        }

        if (widget != null) {
            try {
                resTag.attr("width", cellWidth + "");

                if (!VoteManager.vote(this.repo.getCurrentAuthentication(), widget)) {
                    // 无权限时仍生成控件，但设为不可编辑
                    try {
                        // Cloning keeps the widget held by the cell element unchanged. If cloning
                        // fails, the original enabled widget is used.
                        widget = (Widget) widget.clone();
                        widget.setDisabled(true);
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                }

                resTag.attr("widget", widget2Config(widget, cellVal, ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow()), reportIndex, fType));

                // hasAnchor becomes true only after the config attribute is written, so a
                // JSONException falls through to rendering the plain value.
                hasAnchor = true;
            } catch (JSONException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }

        if (!hasAnchor) {
            // 哎, 没有widget用来填充，还是把value填进去吧.
            if (cellVal instanceof Painter || cellVal instanceof Image) {
                HTMLWriterUtils.value2PaintableTag(cellVal, cellElement.getStyle(), cellWidth, cellHeight, contentTag, repo);
                hasAnchor = true;
            } else if (cellVal != null) {
                contentTag.sub(new TextHtml(CodeUtils.htmlEncode(PaintUtils.valueToText(cellVal, cellElement.getStyle().getFormat()))));
            }
        }

        // Style最后写
        Style s = cellElement.getStyle();

        if (hasAnchor) {
            // Cells holding a widget or a picture get zero padding, vertical text 0 and horizontal
            // alignment 2 before being converted to CSS.
            s = s.derivePadding(0, 0).deriveVerticalText(0).deriveHorizontalAlignment(2);
        }

        HTMLWriterUtils.style2css(s, resTag, cellGUIAttr, new CellBackgroundDimension(cellElement, report), repo);

        return resTag;
    }
}
