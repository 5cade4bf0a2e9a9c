/*
 * Renders cells for the data-entry view, where the browser needs both the shown text and the raw
 * data. Each td gets an id made of its column-row and the report index, a "cv" attribute with the
 * JSON-encoded value, an "fmt" format code and an optional "fm" formula text. When the user passes
 * the permission vote for the cell's widget, the td also gets the widget config in an "editor" or
 * a "widget" attribute. Shown text is the value after any present step, while cv keeps the value
 * before it. Cells marked deleted, or whose HTML_ID attribute is not a ColumnRow, return early
 * with a partly built td.
 */
package com.fr.web.core.chwriter;

import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.DateUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.core.json.JSONException;
import com.fr.chart.ChartPainter;
import com.fr.data.impl.NameWidget;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.vote.VoteManager;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TextFormat;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.PaintUtils;
import com.fr.report.script.Calculator;
import com.fr.report.web.ui.DateEditor;
import com.fr.report.web.ui.FieldEditor;
import com.fr.report.web.ui.ListEditor;
import com.fr.report.web.ui.TreeComboBoxEditor;
import com.fr.report.web.ui.TreeEditor;
import com.fr.report.web.ui.Widget;
import com.fr.web.Repository;
import com.fr.web.core.CellBackgroundDimension;
import com.fr.web.core.HTMLWriterUtils;

import java.awt.Image;
import java.awt.Rectangle;
import java.sql.Blob;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

public class WriteCellWriter extends CellHtmlWriter {

    private int reportIndex;

    public WriteCellWriter(int reportIndex, Repository repo) {
        super(repo);
        this.reportIndex = reportIndex;
    }

    @Override
    public Tag cell2Tag(CellElement cellElement, Report report, Rectangle tr) {
        // 得到大体框架.
        Tag contentTag = null;
        try {
            contentTag = super.cell2Tag(cellElement, report, tr);
        } catch (JSONException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            // the content goes into the cell itself, without the hyperlink
            contentTag = resTag;
        }

        // The id defaults to the cell's own column and row. A ColumnRow in HTML_ID replaces it,
        // and any other non-null HTML_ID returns the td with no id, value or style.
        ColumnRow ht_cr = ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow());
        // 如果cell带有ID属性且为ColumnRow实例, 则将其设为td的id
        Object id = cellElement.getAttribute(CellElementAttribute.HTML_ID);
        if (id != null) {
            if (!(id instanceof ColumnRow)) {
                return resTag;
            }
            ht_cr = (ColumnRow) id;
        }

        // 防止两个相同的单元格的id名称重复
        resTag.attr("id", ht_cr + "-" + reportIndex);

        // A deleted cell gets only class "del" besides its id.
        if (Boolean.TRUE.equals(cellElement.getAttribute(CellElementAttribute.DEL))) {
            resTag.cls("del");
            return resTag;
        }

        // fType is always null here, so widget URLs from this writer carry no form type.
        String fType = null;

        Authentication authen = this.repo.getCurrentAuthentication();
        boolean hasAuthorityToWrite = false;
        Widget widget = cellElement.getWidget();
        // Without a widget or a passed vote, no editor or widget attribute is written, but the
        // value, format and style still are.
        if (widget != null && VoteManager.vote(authen, widget)) {
            hasAuthorityToWrite = true;
        }

        // 如果有相应的编辑控件(并具有对此编辑控件的相应权限), 输出编辑控件的配置信息
        if (widget != null && hasAuthorityToWrite) {
            resTag.attr("width", cellWidth + "");	// 控件最小宽度.
            try {
                // The config is built from the widget as stored on the cell, before a NameWidget
                // is resolved. The resolved widget only decides editor versus widget here and
                // supplies a date format later.
                String config = widget2Config(widget, cellElement.getValue(), ht_cr, reportIndex, fType);
                // NameWidget取出其对应的实际控件
                if (widget instanceof NameWidget) {
                    widget = FRContext.getWidgetManager().getWidgetConfig(((NameWidget) widget).getName()).toWidget();
                }

                // 字段编辑控件(树控件只有TreeComboBoxEditor, 不含ListEditor)作为editor
                if (widget instanceof FieldEditor
                        && (!(widget instanceof TreeEditor) || widget instanceof TreeComboBoxEditor)
                        && !(widget instanceof ListEditor)) {
                    resTag.attr("editor", config);
                } else {
                    // 其余均作为widget
                    resTag.attr("widget", config);
                }

            } catch (JSONException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }

        // Style提前到这里, 这样就可以在IMAGE的情况更改之.
        Style style = cellElement.getStyle();
        Format fm = style.getFormat();
        // The DateEditor's format text is used only when the style has no format of its own.
        if (fm == null && widget instanceof DateEditor) {	// 如果没有日期格式, 而且是日期控件, 那么自定设置格式
            String format = ((DateEditor) widget).getFormatText();
            fm = new SimpleDateFormat(format);
        }

        if (cellElement.getPresent() != null) {
            // 加上present的标志.
            resTag.cls("presentable");
        }

        Object value = cellElement.getValue();
        if (value instanceof Formula) {
            if (((Formula) value).isReserveInWeb()) {
                // For a formula kept for the web, its content without the first character goes
                // into "fm". The shown value is then replaced by the formula result.
                resTag.attr("fm", ((Formula) value).getContent().substring(1));
            }
            value = dealWithValue4Formula(value);
        }

        if (value != null) {
            // A Date with no format gets DATEFORMAT1, and a non-empty String gets the TextFormat
            // singleton. Other values keep a null format and get no fmt attribute.
            if (value instanceof Date && fm == null) {
                fm = DateUtils.DATEFORMAT1;
            } else if (fm == null && value instanceof String && value.toString().length() > 0) {
                fm = TextFormat.getInstance();
            }

            if (value instanceof Blob) {
                value = super.dealWithValue4Blob(value);
            }

            try {
                // The blob is converted first, so cv holds the converted object and not the raw
                // blob.
                resTag.attr("cv", CodeUtils.jsonEncode(CodeUtils.object2JSONable(value)));
            } catch (JSONException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }

            // A present shows what it gives for the value, as the present op does after an edit;
            // cv keeps the value.
            if (cellElement.getPresent() != null) {
                // A static calculator bound to this report and cell runs the present, then is
                // released.
                Calculator calculator = Calculator.createStaticCalculator();
                calculator.setCurrentReport(report);
                calculator.setCurrentColumnRow(ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow()));
                value = cellElement.getPresent().present(value, calculator);
                calculator.release();
            }

            // When content preview is off, cv and fmt are still written, but no text is; the td
            // gets class "cehide" below.
            if (!cellGUIAttr.isPreviewContent()) {
                // 不显示内容.
                // 不初始化value
            } else if (value instanceof ChartPainter) {
                HTMLWriterUtils.value2PaintableTag(value, cellElement.getStyle(), cellWidth, cellHeight, contentTag, repo);
                style = style.derivePadding(0, 0).deriveVerticalText(0);
            } else if (value instanceof Image || value instanceof Painter) {
                // Images and painters are turned into an image and written as a tag background.
                // The style background is then cleared so style2css does not draw over it.
                repo.writeTagBackground(contentTag, CellUtils.value2Image(value, style, cellWidth, cellHeight));
                style = style.deriveBackground(null);
            } else if (cellHeight > 0 && cellWidth > 0) {
                String text = PaintUtils.valueToText(value, fm);
                if (!cellGUIAttr.isShowAsHTML()) {
                    text = CodeUtils.htmlEncode(text);
                }
                contentTag.sub(new TextHtml(text));
            }
        }

        // Date patterns get a "D" prefix, so "yyyy-MM-dd" becomes "Dyyyy-MM-dd". Decimal patterns
        // are written as-is, the TextFormat singleton becomes "T", and any other format writes
        // nothing.
        if (fm instanceof SimpleDateFormat) {
            resTag.attr("fmt", "D" + ((SimpleDateFormat) fm).toPattern().trim());
        } else if (fm instanceof DecimalFormat) {
            resTag.attr("fmt", ((DecimalFormat) fm).toPattern().trim());
        } else if (fm == TextFormat.getInstance()) {
            resTag.attr("fmt", "T");
        }

        if (!cellGUIAttr.isPreviewContent()) {
            resTag.cls("cehide");
        } else if (report.getRowHeight(cellElement.getRow()) != 0 && report.getColumnWidth(cellElement.getColumn()) != 0) {
            HTMLWriterUtils.style2css(style, resTag, cellGUIAttr, new CellBackgroundDimension(cellElement, report), repo);
        }
        return resTag;
    }
}
