package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Margin;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.TextFormat;
import com.fr.report.io.core.ExcelUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.awt.Color;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Builds a report template from an .xls stream. Static helpers copy imported values into an
 * existing workbook.
 */
public class ExcelImporter extends AbstractImporter {

    public ExcelImporter() {
    }

    /**
     * Each Excel sheet becomes one WorkSheet, in the same order and under the same sheet name. The
     * input stream is closed once every sheet has been read.
     */
    public ReportTemplate generate(InputStream excelIn) throws Exception {
        POIFSFileSystem fs = new POIFSFileSystem(excelIn);
        HSSFWorkbook wb = new HSSFWorkbook(fs);
        WorkBook entry = new WorkBook();
        int numSheets = wb.getNumberOfSheets();
        //一个excel文件要映射成一个工作簿(WorkBook).
        for (int i = 0; i < numSheets; ++i) {
            HSSFSheet sheet = wb.getSheetAt(i);
            WorkSheet report = new WorkSheet();
            entry.addReport(wb.getSheetName(i), report);
            ReportSettings reportSettings = report.getReportSettings();
            HSSFPrintSetup setup = sheet.getPrintSetup();

            // 页眉页脚尺寸
            reportSettings.setHeaderHeight(setup.getHeaderMargin());
            reportSettings.setFooterHeight(setup.getFooterMargin());

            // Orientation 1 is landscape and 0 is portrait.
            if (setup.getLandscape()) {
                reportSettings.setOrientation(1);
            } else {
                reportSettings.setOrientation(0);
            }

            // Page order is 1 when Excel prints left to right, otherwise 0.
            if (setup.getLeftToRight()) {
                reportSettings.setPageOrder(1);
            } else {
                reportSettings.setPageOrder(0);
            }

            Margin margin = reportSettings.getMargin();
            // The margin index passed here selects the side: 0 left, 1 right, 2 top, 3 bottom.
            margin.setTop(sheet.getMargin((short) 2));
            margin.setLeft(sheet.getMargin((short) 0));
            margin.setBottom(sheet.getMargin((short) 3));
            margin.setRight(sheet.getMargin((short) 1));
            // The last row number is inclusive, so the loop below uses <=. Absent rows come back
            // null and are skipped.
            int rows = sheet.getLastRowNum();
            //处理每行
            for (int j = sheet.getFirstRowNum(); j <= rows; ++j) {
                HSSFRow row = sheet.getRow(j);
                if (row != null) {
                    //设置行高
                    report.setRowHeight(j, (int) (row.getHeight() / 15.207675329298683));
                    // Column widths are set only for columns inside some row's cell range. A width
                    // is reapplied for every row that reaches that column.
                    int cols = row.getLastCellNum();
                    //处理每列
                    for (int k = Math.max(0, row.getFirstCellNum()); k <= cols; ++k) {
                        //设置列宽
                        if (sheet.getColumnWidth((short) k) != 8) {
                            // The result is truncated to int. For example, a width of 2560 /
                            // 34.742 gives 73.
                            report.setColumnWidth(k, (int) (sheet.getColumnWidth((short) k) / 34.742));
                        }
                        HSSFCell cell = row.getCell((short) k);
                        if (cell == null) {
                            continue;
                        }
                        // Only the top-left cell of a merged region, or an unmerged cell, creates
                        // an element. The other covered cells are dropped so that spans do not
                        // overlap.
                        if (!isHiddenMergedCell(sheet, k, j)) {
                            int[] spans = getMergetColumnRow(sheet, k, j);
                            int columnSpan = 1;
                            int rowSpan = 1;
                            if (spans != null) {
                                columnSpan = spans[0];
                                rowSpan = spans[1];
                            }
                            CellElement ce = new DefaultCellElement(k, j, columnSpan, rowSpan, ExcelUtils.getHSSFCellValue(cell));
                            report.addCellElement(ce, false);
                            ce.setStyle(createStyle(wb, cell));
                        }
                    }
                }
            }
        }
        excelIn.close();
        return entry;
    }

    //isHiddenMergedCell : 判断是否被合并的单元格.
    private boolean isHiddenMergedCell(HSSFSheet sheet, int column, int row) {
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            Region r = sheet.getMergedRegionAt(i);
            if (r.getColumnFrom() <= column && r.getColumnTo() >= column
                    && r.getRowFrom() <= row && r.getRowTo() >= row) {
                if (r.getColumnFrom() == column && r.getRowFrom() == row)
                    return false;
                else
                    return true;
            }
        }
        return false;
    }

    //getMergetColumnRow : 合并单元格的行列数.
    private int[] getMergetColumnRow(HSSFSheet sheet, int column, int row) {
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            Region r = sheet.getMergedRegionAt(i);
            if (r.getColumnFrom() <= column && r.getColumnTo() >= column
                    && r.getRowFrom() <= row && r.getRowTo() >= row) {
                return new int[]{r.getColumnTo() - r.getColumnFrom() + 1, r.getRowTo() - r.getRowFrom() + 1};
            }
        }
        return null;
    }

    /**
     * Starts from Style.DEFAULT_STYLE. If the number format fails to parse, the error is printed,
     * the format stays the default, and font, colour, alignment and borders are still applied.
     */
    private Style createStyle(HSSFWorkbook book, HSSFCell cell) {
        Style cs;
        HSSFCellStyle excelStyle = cell.getCellStyle();
        Format format;
        cs = Style.DEFAULT_STYLE;
        //此处是将POI生成excel的格式进行EXCEL导入
        try {
            short formatIndex = excelStyle.getDataFormat();
            String zf_format = book.createDataFormat().getFormat(formatIndex);
            if (zf_format != null) {
                if (zf_format.equals("@")) {
                    format = TextFormat.getInstance();
                } else {
                    // "General" is matched case-insensitively. It clears the format, so values
                    // show unformatted.
                    if (zf_format.toUpperCase().equals("GENERAL")) {
                        format = null;
                    } else {
                        String trimmedPattern = zf_format.trim();
                        // Worked example: "#,##0_);(#,##0)" is cut at "_);" to give "#,##0".
                        // Accounting patterns also lose their leading "_(*".
                        if (trimmedPattern.endsWith("_")) {
                            trimmedPattern = trimmedPattern.substring(0, trimmedPattern.length() - 1);
                        } else {
                            int index = trimmedPattern.indexOf("_);");
                            if (index != -1) {
                                trimmedPattern = trimmedPattern.substring(0, index);
                            }
                            //如果是会计类型的格式,则取其中的格式部分
                            if (trimmedPattern.startsWith("_(*")) {
                                trimmedPattern = trimmedPattern.substring(3);
                            }
                        }
                        //#,##0_;\(#,##0\)|#,#0_);\(#,##0\)|#,#0\)
                        if (trimmedPattern.indexOf("#,##0_") != -1) {
                            trimmedPattern = "#,##0";
                        }

                        if (trimmedPattern.indexOf("#,##0.00") != -1)
                        {
                            // DecimalFormat does not handle this right, so simplify
                            trimmedPattern = "#,##0.00";
                        }
                        int valPos = -1;
                        // if we have a + sign (indicating positive number) remove it
                        if ((valPos = trimmedPattern.indexOf("+")) != -1) {
                            trimmedPattern =
                                    trimmedPattern.substring(0, valPos).concat(trimmedPattern.substring(valPos + 1));
                        }

                        DecimalFormat cssFormat = new DecimalFormat();
                        cssFormat.applyPattern(trimmedPattern);
                        format = cssFormat;
                    }
                }
                cs = cs.deriveFormat(format);
            }
        } catch (Exception es) {
            System.err.println("Excel format pattern not supported by java: ");
            es.printStackTrace();
        }
        HSSFFont font = book.getFontAt(excelStyle.getFontIndex());
        // Bit 1 is bold and bit 2 is italic, so bold italic gives 3.
        int style = 0;
        if (font.getBoldweight() == HSSFFont.BOLDWEIGHT_BOLD) {
            style++;
        }
        if (font.getItalic()) {
            style += 2;
        }
        // This is integer arithmetic and truncates. For example, 10pt gives 13 and 11pt gives 14.
        int size = font.getFontHeightInPoints() * 4 / 3;
        String fontName = font.getFontName();
        FRFont g_font = FRFont.getInstance(fontName, style, size);
        // For the China locale, a font that cannot show the test character is replaced by the
        // fixed fallback name, keeping style and size.
        if (FRContext.getLocale().equals(Locale.CHINA)) {
            if (!g_font.canDisplay('\u5b8b')) {
                g_font = FRFont.getInstance("\u5b8b\u4f53", style, size);
            }
        }
        Color foreColor = createColor(book, font.getColor());
        if (foreColor != null) {
            g_font = g_font.applyForeground(foreColor);
        }
        if (font.getStrikeout()) {
            g_font = g_font.applyStrikethrough(true);
        }
        // Single underlines map to 1 and double underlines map to 6. Any other underline code
        // leaves the font unchanged.
        if (font.getUnderline() == HSSFFont.U_NONE) {
            g_font = g_font.applyUnderline(0);
        } else if (font.getUnderline() == HSSFFont.U_SINGLE || font.getUnderline() == HSSFFont.U_SINGLE_ACCOUNTING) {
            g_font = g_font.applyUnderline(1);
        } else if (font.getUnderline() == HSSFFont.U_DOUBLE || font.getUnderline() == HSSFFont.U_DOUBLE_ACCOUNTING) {
            g_font = g_font.applyUnderline(6);
        }

        cs = cs.deriveFRFont(g_font);

        // 背景色.
        Color backColor = createColor(book, excelStyle.getFillForegroundColor());
        if (backColor != null) {
            cs = cs.deriveBackground(
                    ColorBackground.getInstance(backColor));
        }

        // Every alignment other than center and right, including general, justify and fill, maps
        // to 2.
        if (excelStyle.getAlignment() == HSSFCellStyle.ALIGN_CENTER) {
            cs = cs.deriveHorizontalAlignment(0);
        } else if (excelStyle.getAlignment() == HSSFCellStyle.ALIGN_RIGHT) {
            cs = cs.deriveHorizontalAlignment(4);
        } else {
            cs = cs.deriveHorizontalAlignment(2);
        }

        if (excelStyle.getVerticalAlignment() == HSSFCellStyle.VERTICAL_TOP) {
            cs = cs.deriveVerticalAlignment(1);
        } else if (excelStyle.getVerticalAlignment() == HSSFCellStyle.VERTICAL_BOTTOM) {
            cs = cs.deriveVerticalAlignment(3);
        } else {
            cs = cs.deriveVerticalAlignment(0);
        }

        // Wrapped text maps to text style 0; unwrapped text maps to 1.
        if (excelStyle.getWrapText()) {
            cs = cs.deriveTextStyle(0);
        } else {
            cs = cs.deriveTextStyle(1);
        }

        cs = cs.deriveRotation(excelStyle.getRotation());
        Color bTop = createColor(book, excelStyle.getTopBorderColor());
        Color bLeft = createColor(book, excelStyle.getLeftBorderColor());
        Color bBottom = createColor(book, excelStyle.getBottomBorderColor());
        Color bRight = createColor(book, excelStyle.getRightBorderColor());
        // The arguments run top, bottom, left, right. A null colour keeps the colour already in
        // the style.
        cs = cs.deriveBorder(getBorderStyle(excelStyle.getBorderTop()),
                (bTop == null) ? cs.getBorderTopColor() : bTop,
                getBorderStyle(excelStyle.getBorderBottom()),
                (bBottom == null) ? cs.getBorderBottomColor() : bBottom,
                getBorderStyle(excelStyle.getBorderLeft()),
                (bLeft == null) ? cs.getBorderLeftColor() : bLeft,
                getBorderStyle(excelStyle.getBorderRight()),
                (bRight == null) ? cs.getBorderRightColor() : bRight);
        return cs;
    }

    /**
     * Returns null for missing or automatic palette entries, so callers keep their default colour.
     */
    private Color createColor(HSSFWorkbook book, short index) {
        HSSFColor color = book.getCustomPalette().getColor(index);
        if (color == null) {
            return null;
        } else if (color instanceof HSSFColor.AUTOMATIC) {
            return null;
        } else {
            short[] rgb = color.getTriplet();
            return new Color(rgb[0], rgb[1], rgb[2]);
        }
    }

    /**
     * Codes 0 through 13 pass through unchanged. Any other code becomes 0.
     */
    private int getBorderStyle(short index) {
        switch (index) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            case 0:
            default:
                return 0;
        }

    }

    //static method
    //当要导入一个Excel的时候, 不用关心以下三个参数情况:
    //ReportTemplate 模版. 可能是 WorkBook 和 Report
    //Map             参数
    //InputStream     Excel输入流
    public static boolean importExcel(ReportTemplate dataBook, Map paramsMap, InputStream in) {
        WorkBook wb = null;
        if (dataBook instanceof WorkBook) {
            wb = (WorkBook) dataBook;
        } else if (dataBook instanceof Report) {
            wb = WorkBook.createWorkBook((Report) dataBook);
        }
        try {
            WorkBook tmpBook = (WorkBook) wb.execute4Write(paramsMap);

            // Execution results take the template's sheet names by index.
            for (int i = 0; i < wb.getReportCount(); i++) {
                tmpBook.setReportName(i, wb.getReportName(i));
            }

            importExcel2Book(tmpBook, in);

            tmpBook.submit();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // 把Excel的内容导入到模版中.
    public static void importExcel2Book(WorkBook wb, InputStream in) throws Exception {
        ExcelImporter importer = new ExcelImporter();
        com.fr.report.ReportTemplate assistWb = importer.generate(in);
        if (assistWb != null) {
            WorkBook tmpWb = null;
            if (assistWb instanceof WorkSheet) {
                tmpWb = new WorkBook();
                tmpWb.addReport((WorkSheet) assistWb);
            } else if (assistWb instanceof WorkBook) {
                tmpWb = (WorkBook) assistWb;
            }
            if (tmpWb == null || wb == null) {
                return;
            }
            int count = Math.min(tmpWb.getReportCount(), wb.getReportCount());
            for (int i = 0; i < count; i++) {
                Report assist = tmpWb.getReport(i);
                Report report = wb.getReport(i);
                if (assist == null || report == null) {
                    continue;
                }
                Iterator ite = report.cellIterator();
                while (ite.hasNext()) {
                    CellElement ce = (CellElement) ite.next();
                    if (ce.getWidget() == null) {
                        continue;
                    }
                    Object value = assist.getCellValue(ce.getColumn(), ce.getRow());
                    if (value != null) {
                        ce.setValue(value);
                    }
                }
            }
        }
    }
}
