package com.fr.report.io;

import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.report.CellElement;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.PaintUtils;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter2;
import com.lowagie.text.rtf.style.RtfFont;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.swing.SwingConstants;

/**
 * Writes report pages to a Word-readable RTF document: each page a table, a page break between pages.
 */
public class WordExporter extends AbstractExporter {

	public void export(OutputStream out, Report report) throws Exception {
		this.export(out, report.generateReportPageIterator());
	}

	public void export(OutputStream out, WorkBook workBook) throws Exception {
		this.export(out, workBook.generateReportPageIterator());
	}

	public void export(OutputStream out, PageIterator pageIterator) throws Exception {
		// as in the PDF export, no pages write nothing
		Document document = null;
		while (pageIterator.hasNext()) {
			ReportPage page = pageIterator.next();
			// RTF lengths are in points, 72 per inch
			float scale = 72.0F / page.getResolution();
			if (document == null) {
				document = new Document(new Rectangle(page.getPaperWidth() * scale, page.getPaperHeight() * scale),
						page.getMarginLeft() * scale, page.getMarginRight() * scale,
						page.getMarginTop() * scale, page.getMarginBottom() * scale);
				RtfWriter2.getInstance(document, out);
				document.open();
			} else {
				// a paragraph after the table, else the break is lost right after a table row
				document.add(new Paragraph());
				document.newPage();
			}
			document.add(pageTable(page, scale));
		}
		if (document != null) {
			document.close();
		}
	}

	/**
	 * The page's columns and rows as a table; a cell the page cuts shows its part on the page.
	 */
	private static Table pageTable(ReportPage page, float scale) throws Exception {
		Report report = page.getSourceReport();
		int[] columns = ExcelExporter.blockIndexes(page.getColumnBlocks());
		int[] rows = ExcelExporter.blockIndexes(page.getRowBlocks());
		int[] widths = page.getColumnWidthArray();
		int[] heights = page.getRowHeightArray();
		Table table = new Table(Math.max(1, columns.length));
		table.setBorder(Rectangle.NO_BORDER);
		table.setAlignment(page.isHorizontalCenterOnPage() ? Element.ALIGN_CENTER : Element.ALIGN_LEFT);
		table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		// the cells' own padding, as the default style has it
		table.setPadding(Style.DEFAULT_STYLE.getPaddingLeft() * scale);
		table.setAutoFillEmptyCells(true);
		int tableWidth = 0;
		for (int c = 0; c < widths.length; c++) {
			tableWidth += widths[c];
		}
		if (tableWidth > 0) {
			table.setWidths(widths);
			// the table width is a percentage of the width between the margins
			table.setWidth(tableWidth * 100.0F / (page.getPaperWidth() - page.getMarginLeft() - page.getMarginRight()));
		}
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < columns.length; c++) {
				CellElement ce = report.getCellElement(columns[c], rows[r]);
				// a merged cell starts at its first place on the page
				if (ce == null || r > 0 && report.getCellElement(columns[c], rows[r - 1]) == ce
						|| c > 0 && report.getCellElement(columns[c - 1], rows[r]) == ce) {
					continue;
				}
				int lastColumn = c;
				int width = widths[c];
				while (lastColumn + 1 < columns.length && report.getCellElement(columns[lastColumn + 1], rows[r]) == ce) {
					width += widths[++lastColumn];
				}
				int lastRow = r;
				int height = heights[r];
				while (lastRow + 1 < rows.length && report.getCellElement(columns[c], rows[lastRow + 1]) == ce) {
					height += heights[++lastRow];
				}
				Cell cell = toCell(ce, width, height, scale);
				cell.setColspan(lastColumn - c + 1);
				cell.setRowspan(lastRow - r + 1);
				table.addCell(cell, r, c);
			}
		}
		return table;
	}

	/**
	 * A chart or image as a picture of the cell's size, anything else as its shown text with the
	 * cell's font, background and horizontal alignment.
	 */
	private static Cell toCell(CellElement ce, int width, int height, float scale) throws Exception {
		Style style = ce.getStyle() == null ? Style.DEFAULT_STYLE : ce.getStyle();
		Cell cell = new Cell();
		cell.setBorder(Rectangle.NO_BORDER);
		if (style.getBackground() instanceof ColorBackground) {
			cell.setBackgroundColor(((ColorBackground) style.getBackground()).getColor());
		}
		Object value = ce.getValue();
		while (value instanceof Formula) {
			value = ((Formula) value).getResult();
		}
		if ((value instanceof Painter || value instanceof java.awt.Image) && width > 0 && height > 0) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			BaseUtils.writeImage(CellUtils.value2Image(value, style, width, height), "png", png);
			Image image = Image.getInstance(png.toByteArray());
			image.scaleAbsolute(width * scale, height * scale);
			cell.addElement(image);
			return cell;
		}
		FRFont font = style.getFRFont() == null ? FRFont.getInstance() : style.getFRFont();
		// iText's BOLD and ITALIC have the values of java.awt.Font's
		Paragraph text = new Paragraph(PaintUtils.valueToText(value, style.getFormat()),
				new RtfFont(font.getName(), font.getSize2D() * scale, font.getStyle(), font.getForeground()));
		int align = style.getHorizontalAlignment();
		text.setAlignment(align == SwingConstants.CENTER ? Element.ALIGN_CENTER
				: align == SwingConstants.RIGHT ? Element.ALIGN_RIGHT : Element.ALIGN_LEFT);
		cell.addElement(text);
		return cell;
	}
}
