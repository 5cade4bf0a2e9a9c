/*
 * Builds an .xls workbook with POI from reports or pages and writes it to the stream. Each report
 * or page becomes one sheet, and exportReport copies column widths, row heights, cell values,
 * merged regions and styles into it. Cell styles and fonts are created through getCellStyle and
 * createFont and cached in maps that are shared by all sheets of one export, because HSSF styles
 * and fonts belong to the workbook. Columns beyond 256 and rows beyond 65536 are dropped, and a
 * warning is logged when that happens.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.FT;
import com.fr.base.core.list.IntList;
import com.fr.report.CellElement;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TextFormat;
import com.fr.report.script.Primitive;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;

import java.awt.Color;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 导出Excel(.xls): 每个报表一个sheet, 值, 合并单元格, 行高列宽和样式
 */
public class ExcelExporter extends AbstractExporter {
	// 与ExcelImporter的换算相反; 向上取整, 导入时截断后得到原值
	private static final double ROW_HEIGHT_FACTOR = 15.207675329298683;
	/**
	 * Turns a report column width into POI column width units of 1/256 character; the product is
	 * rounded up and capped at 255*256 in exportReport.
	 */
	private static final double COLUMN_WIDTH_FACTOR = 34.742;
	// .xls格式的最大行数
	private static final int MAX_ROW_COUNT = 65536;
	/**
	 * Date pattern used when a Date value's style has no convertible format; Excel reads mm as
	 * minutes when it follows hh or precedes ss, and as months otherwise.
	 */
	private static final String DEFAULT_DATE_FORMAT = "yyyy-mm-dd hh:mm:ss";

	public ExcelExporter() {
	}

	/**
	 * One sheet per report, named after it; the shared caches let equal styles in different
	 * reports reuse one HSSFCellStyle.
	 */
	public void export(OutputStream out, WorkBook workBook) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Map styleCache = new HashMap();
		Map fontCache = new HashMap();
		for (int i = 0; i < workBook.getReportCount(); i++) {
			String name = workBook.getReportName(i);
			exportReport(wb, createSheet(wb, name, i), workBook.getReport(i), null, null, styleCache, fontCache);
		}
		wb.write(out);
		out.flush();
	}

	public void export(OutputStream out, Report report) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		// With a null name the single sheet is called Sheet1.
		exportReport(wb, createSheet(wb, null, 0), report, null, null, new HashMap(), new HashMap());
		wb.write(out);
		out.flush();
	}

	/**
	 * 按页导出: 每页一个sheet, 放这一页的列和行
	 */
	public void export(OutputStream out, PageIterator pageIterator) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Map styleCache = new HashMap();
		Map fontCache = new HashMap();
		// Sheet i is named Page(i+1) and holds only the report columns and rows listed in the
		// page's blocks, renumbered from 0.
		for (int i = 0; pageIterator.hasNext(); i++) {
			ReportPage page = pageIterator.next();
			exportReport(wb, createSheet(wb, "Page" + (i + 1), i), page.getSourceReport(),
					blockIndexes(page.getColumnBlocks()), blockIndexes(page.getRowBlocks()), styleCache, fontCache);
		}
		wb.write(out);
		out.flush();
	}

	/**
	 * Flattens the blocks into the indexes they cover, each block as from..to-1, in block order;
	 * e.g. blocks [0,3) and [5,7) give 0,1,2,5,6, and no blocks give an empty array.
	 */
	static int[] blockIndexes(FT[] blocks) {
		IntList list = new IntList();
		for (int i = 0; i < blocks.length; i++) {
			for (int j = blocks[i].from; j < blocks[i].to; j++) {
				list.add(j);
			}
		}
		return list.toArray();
	}

	/**
	 * A null or empty name becomes Sheet(index+1); if POI rejects the given name with
	 * IllegalArgumentException, it retries with that default name.
	 */
	private static HSSFSheet createSheet(HSSFWorkbook wb, String name, int index) {
		if (name == null || name.length() == 0) {
			name = "Sheet" + (index + 1);
		}
		try {
			return wb.createSheet(name);
		} catch (IllegalArgumentException e) {
			// 重名或不合法的名字
			return wb.createSheet("Sheet" + (index + 1));
		}
	}

	/**
	 * columns and rows are the report's columns and rows that go to the sheet, in order; null means all.
	 */
	private void exportReport(HSSFWorkbook wb, HSSFSheet sheet, Report report, int[] columns, int[] rows,
			Map styleCache, Map fontCache) {
		// A page with no source report leaves its sheet empty.
		if (report == null) {
			return;
		}
		ExcelExportAttr exportAttr = null;
		if (report.getReportExportAttr() != null) {
			exportAttr = report.getReportExportAttr().getExcelExportAttr();
		}
		// Zero-width columns and zero-height rows count as hidden; unless the export attributes
		// ask for them, they are written with zero size, otherwise their size is left at POI's
		// default.
		boolean exportHidedRow = exportAttr != null && exportAttr.isExportHidedRow();
		boolean exportHidedColumn = exportAttr != null && exportAttr.isExportHidedColumn();

		// Worked out before the arrays are truncated, because it only records whether anything was
		// dropped, for the warning at the end.
		boolean cut = columns != null && columns.length > 256 || rows != null && rows.length > MAX_ROW_COUNT
				|| columns == null && report.getColumnCount() > 256 || rows == null && report.getRowCount() > MAX_ROW_COUNT;
		if (columns == null) {
			// Without an explicit list, all report columns are used, capped at 256; an explicit
			// list keeps its first 256 entries. Rows follow the same rule with MAX_ROW_COUNT.
			columns = IntList.range(Math.min(report.getColumnCount(), 256));
		} else if (columns.length > 256) {
			columns = subArray(columns, 256);
		}
		if (rows == null) {
			rows = IntList.range(Math.min(report.getRowCount(), MAX_ROW_COUNT));
		} else if (rows.length > MAX_ROW_COUNT) {
			rows = subArray(rows, MAX_ROW_COUNT);
		}

		// Sheet column c shows report column columns[c]; e.g. width 100 gives
		// ceil(100*34.742)=3475.
		for (int c = 0; c < columns.length; c++) {
			int width = report.getColumnWidth(columns[c]);
			if (width <= 0) {
				if (!exportHidedColumn) {
					sheet.setColumnWidth((short) c, (short) 0);
				}
				continue;
			}
			sheet.setColumnWidth((short) c, (short) Math.min(255 * 256, (long) Math.ceil(width * COLUMN_WIDTH_FACTOR)));
		}
		// Every exported row is created here, hidden ones too, so setZeroHeight has a row to act
		// on; e.g. height 20 gives ceil(304.15...)=305 twips, capped at Short.MAX_VALUE because
		// setHeight takes a short.
		for (int r = 0; r < rows.length; r++) {
			int height = report.getRowHeight(rows[r]);
			HSSFRow row = getRow(sheet, r);
			if (height <= 0) {
				if (!exportHidedRow) {
					row.setZeroHeight(true);
				}
				continue;
			}
			row.setHeight((short) Math.min(Short.MAX_VALUE, (long) Math.ceil(height * ROW_HEIGHT_FACTOR)));
		}

		for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {
			for (int column = 0; column < columns.length; column++) {
				// An element found at another position than its own start is skipped, so each
				// element is written once, at its origin; an element whose origin is not among the
				// exported rows and columns is not written.
				CellElement ce = report.getCellElement(columns[column], rows[rowIndex]);
				if (ce == null || ce.getColumn() != columns[column] || ce.getRow() != rows[rowIndex]) {
					continue;
				}
				HSSFCell cell = getRow(sheet, rowIndex).createCell((short) column);
				Style style = ce.getStyle();
				if (style == null) {
					style = Style.DEFAULT_STYLE;
				}
				Object value = ce.getValue();
				// A formula exports its computed result; only one level is unwrapped.
				if (value instanceof Formula) {
					value = ((Formula) value).getResult();
				}
				// Date values use a separate cached style that gets DEFAULT_DATE_FORMAT when the
				// style has no format, so Excel shows the stored number as a date.
				HSSFCellStyle cellStyle = getCellStyle(wb, style, value instanceof Date, styleCache, fontCache);
				setCellValue(cell, value);
				cell.setCellStyle(cellStyle);

				// 合并区域只到这一页的行列为止
				int lastRow = rowIndex;
				// The merge grows over the next exported rows that are still inside the span; e.g.
				// a cell at row 4 with row span 3 covers rows 4..6, and with page rows 3,4,5,8 it
				// merges sheet rows 1..2.
				while (lastRow + 1 < rows.length && rows[lastRow + 1] < ce.getRow() + ce.getRowSpan()) {
					lastRow++;
				}
				int lastColumn = column;
				while (lastColumn + 1 < columns.length && columns[lastColumn + 1] < ce.getColumn() + ce.getColumnSpan()) {
					lastColumn++;
				}
				// A cell that spans nothing on this sheet gets no merged region.
				if (lastRow > rowIndex || lastColumn > column) {
					sheet.addMergedRegion(new Region(rowIndex, (short) column, lastRow, (short) lastColumn));
					// 合并区域的其他格子使用相同的样式, 使边框完整
					for (int r = rowIndex; r <= lastRow; r++) {
						for (int c = column; c <= lastColumn; c++) {
							if (r != rowIndex || c != column) {
								HSSFRow row = getRow(sheet, r);
								HSSFCell other = row.getCell((short) c);
								if (other == null) {
									other = row.createCell((short) c);
								}
								other.setCellStyle(cellStyle);
							}
						}
					}
				}
			}
		}
		if (cut) {
			FRContext.getLogger().warning("Excel export: cells beyond row " + MAX_ROW_COUNT + " or column 256 are not exported.");
		}

		// A non-empty export password protects the sheet, after all its cells have been written.
		if (exportAttr != null && exportAttr.getPassword() != null && exportAttr.getPassword().length() > 0) {
			sheet.protectSheet(exportAttr.getPassword());
		}
	}

	/**
	 * Keeps the first length entries; callers pass only a length smaller than the array's.
	 */
	private static int[] subArray(int[] array, int length) {
		int[] res = new int[length];
		System.arraycopy(array, 0, res, 0, length);
		return res;
	}

	/**
	 * Reuses an existing row, so the height set in the row loop and cells created earlier stay on
	 * the same row object.
	 */
	private static HSSFRow getRow(HSSFSheet sheet, int index) {
		HSSFRow row = sheet.getRow(index);
		if (row == null) {
			row = sheet.createRow(index);
		}
		return row;
	}

	/**
	 * Null and Primitive.NULL leave the cell blank. Numbers become doubles, and dates become Excel
	 * date numbers that need a date format to display. Images and painters write nothing, and any
	 * other object writes its toString text.
	 */
	private static void setCellValue(HSSFCell cell, Object value) {
		if (value == null || value == Primitive.NULL) {
			return;
		}
		if (value instanceof Number) {
			cell.setCellValue(((Number) value).doubleValue());
		} else if (value instanceof Date) {
			cell.setCellValue((Date) value);
		} else if (value instanceof Boolean) {
			cell.setCellValue(((Boolean) value).booleanValue());
		} else if (value instanceof String) {
			cell.setCellValue(new HSSFRichTextString((String) value));
		} else if (value instanceof java.awt.Image || value instanceof Painter) {
			// 图片和图表不导出到单元格
		} else {
			cell.setCellValue(new HSSFRichTextString(value.toString()));
		}
	}

	/**
	 * Cached per Style and keyed through Style's equals and hashCode; date cells use the key
	 * [style, TRUE] so they get their own entry with a date format. Fonts are cached per FRFont in
	 * the same way.
	 */
	private HSSFCellStyle getCellStyle(HSSFWorkbook wb, Style style, boolean isDate, Map styleCache, Map fontCache) {
		Object key = isDate ? (Object) java.util.Arrays.asList(new Object[]{style, Boolean.TRUE}) : style;
		HSSFCellStyle cellStyle = (HSSFCellStyle) styleCache.get(key);
		if (cellStyle != null) {
			return cellStyle;
		}
		cellStyle = wb.createCellStyle();
		HSSFPalette palette = wb.getCustomPalette();

		// A format that cannot be converted gives null, so a non-date cell keeps Excel's general
		// format.
		String pattern = toExcelPattern(style.getFormat());
		if (pattern == null && isDate) {
			pattern = DEFAULT_DATE_FORMAT;
		}
		if (pattern != null) {
			cellStyle.setDataFormat(wb.createDataFormat().getFormat(pattern));
		}

		FRFont frFont = style.getFRFont();
		if (frFont != null) {
			HSSFFont font = (HSSFFont) fontCache.get(frFont);
			if (font == null) {
				font = createFont(wb, palette, frFont);
				fontCache.put(frFont, font);
			}
			cellStyle.setFont(font);
		}

		// Only a plain color background is filled. The color maps to the nearest entry of the
		// workbook palette and is not added to it.
		if (style.getBackground() instanceof ColorBackground) {
			Color color = ((ColorBackground) style.getBackground()).getColor();
			if (color != null) {
				short index = colorIndex(palette, color);
				cellStyle.setFillForegroundColor(index);
				cellStyle.setFillBackgroundColor(index);
				cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			}
		}

		// Report alignment 0 maps to center, 4 to right and 2 to left; any other value leaves
		// Excel's general alignment.
		switch (style.getHorizontalAlignment()) {
			case 0:
				cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				break;
			case 4:
				cellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
				break;
			case 2:
				cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
				break;
			default:
				cellStyle.setAlignment(HSSFCellStyle.ALIGN_GENERAL);
		}
		// 1 maps to top and 3 to bottom; anything else is centered vertically.
		switch (style.getVerticalAlignment()) {
			case 1:
				cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
				break;
			case 3:
				cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
				break;
			default:
				cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		}
		cellStyle.setWrapText(style.getTextStyle() == Style.TEXTSTYLE_WRAPTEXT);
		int rotation = style.getRotation();
		// Excel takes rotations from -90 to 90 degrees; other angles leave the text unrotated.
		if (rotation >= -90 && rotation <= 90) {
			cellStyle.setRotation((short) rotation);
		}

		// A border side with no color keeps POI's default border color.
		cellStyle.setBorderTop(borderCode(style.getBorderTop()));
		cellStyle.setBorderBottom(borderCode(style.getBorderBottom()));
		cellStyle.setBorderLeft(borderCode(style.getBorderLeft()));
		cellStyle.setBorderRight(borderCode(style.getBorderRight()));
		if (style.getBorderTopColor() != null) {
			cellStyle.setTopBorderColor(colorIndex(palette, style.getBorderTopColor()));
		}
		if (style.getBorderBottomColor() != null) {
			cellStyle.setBottomBorderColor(colorIndex(palette, style.getBorderBottomColor()));
		}
		if (style.getBorderLeftColor() != null) {
			cellStyle.setLeftBorderColor(colorIndex(palette, style.getBorderLeftColor()));
		}
		if (style.getBorderRightColor() != null) {
			cellStyle.setRightBorderColor(colorIndex(palette, style.getBorderRightColor()));
		}
		styleCache.put(key, cellStyle);
		return cellStyle;
	}

	/**
	 * Size example: report size 16 gives round(12.0)=12 points, and size 1 gives round(0.75)=1,
	 * never below 1. Underline 1 becomes single and 6 double, and any other value gives no
	 * underline. Superscript is checked before subscript.
	 */
	private static HSSFFont createFont(HSSFWorkbook wb, HSSFPalette palette, FRFont frFont) {
		HSSFFont font = wb.createFont();
		font.setFontName(frFont.getName());
		// ExcelImporter: size = points * 4 / 3
		font.setFontHeightInPoints((short) Math.max(1, Math.round(frFont.getSize() * 3 / 4.0)));
		if (frFont.isBold()) {
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		}
		font.setItalic(frFont.isItalic());
		font.setStrikeout(frFont.isStrikethrough());
		if (frFont.getUnderline() == 1) {
			font.setUnderline(HSSFFont.U_SINGLE);
		} else if (frFont.getUnderline() == 6) {
			font.setUnderline(HSSFFont.U_DOUBLE);
		}
		if (frFont.isSuperscript()) {
			font.setTypeOffset(HSSFFont.SS_SUPER);
		} else if (frFont.isSubscript()) {
			font.setTypeOffset(HSSFFont.SS_SUB);
		}
		if (frFont.getForeground() != null) {
			font.setColor(colorIndex(palette, frFont.getForeground()));
		}
		return font;
	}

	/**
	 * The byte casts keep the low 8 bits of each channel; when no similar palette color is found,
	 * black is used.
	 */
	private static short colorIndex(HSSFPalette palette, Color color) {
		HSSFColor hc = palette.findSimilarColor((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());
		return hc == null ? HSSFColor.BLACK.index : hc.getIndex();
	}

	/**
	 * Values 0..13 pass through as HSSF border style codes; any other value becomes 0, no border.
	 */
	private static short borderCode(int border) {
		return (short) (border >= 0 && border <= 13 ? border : 0);
	}

	/**
	 * Java的格式转换为Excel的格式, 没有格式时返回null
	 */
	private static String toExcelPattern(Format format) {
		// Text format becomes Excel's text format @, and DecimalFormat keeps its Java pattern.
		if (format == null) {
			return null;
		}
		if (format instanceof TextFormat) {
			return "@";
		}
		if (format instanceof DecimalFormat) {
			return ((DecimalFormat) format).toPattern();
		}
		// e.g. yyyy-MM-dd HH:mm becomes yyyy-mm-dd hh:mm.
		if (format instanceof SimpleDateFormat) {
			// Excel以上下文区分月和分钟
			return ((SimpleDateFormat) format).toPattern().toLowerCase();
		}
		return null;
	}
}
