/*
 * Turns report content into Tag trees and CSS. writeTable lays out the chosen report columns and
 * rows as a fixed-layout table, maps each cell to its first visible position and hands it to a
 * CellHtmlWriter; writeJSReport calls it with every column and row. style2css, border2Class and
 * writeBackground turn a Style into inline CSS. Backgrounds other than plain colours are painted
 * into images whose URLs come from the Repository.
 */
package com.fr.web.core;

import com.fr.base.FRFont;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONFunction;
import com.fr.base.core.json.JSONObject;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.js.JavaScript;
import com.fr.report.js.NameJavaScript;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.CellHtmlWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.SwingConstants;

/**
 * Writes reports, styles, borders and backgrounds as HTML.
 */
public final class HTMLWriterUtils {

	private HTMLWriterUtils() {
	}

	/**
	 * The whole report as one table; the cells are written by cellWriter.
	 */
	public static Tag writeJSReport(Report report, int reportIndex, CellHtmlWriter cellWriter, Repository repo) {
		// Indexes run from 0 to count-1 in order, so the table shows the whole report with no
		// gaps.
		int columnCount = report.getColumnCount();
		int rowCount = report.getRowCount();
		int[] columns = new int[columnCount];
		int[] rows = new int[rowCount];
		for (int i = 0; i < columnCount; i++) {
			columns[i] = i;
		}
		for (int i = 0; i < rowCount; i++) {
			rows[i] = i;
		}
		Tag table = writeTable(report, columns, rows, cellWriter);
		table.attr("reportIndex", String.valueOf(reportIndex));
		return table;
	}

	/**
	 * A table of the given report columns and rows, in that order.
	 */
	static Tag writeTable(Report report, int[] columns, int[] rows, CellHtmlWriter cellWriter) {
		// The largest index sizes the lookup arrays; with no columns or no rows it stays -1 and
		// that array is empty.
		int maxColumn = -1, maxRow = -1;
		for (int i = 0; i < columns.length; i++) {
			maxColumn = Math.max(maxColumn, columns[i]);
		}
		for (int i = 0; i < rows.length; i++) {
			maxRow = Math.max(maxRow, rows[i]);
		}
		// report index -> position in the table, or -1
		int[] columnPos = new int[maxColumn + 1];
		int[] rowPos = new int[maxRow + 1];
		java.util.Arrays.fill(columnPos, -1);
		java.util.Arrays.fill(rowPos, -1);
		for (int i = 0; i < columns.length; i++) {
			// When an index appears twice, only its first position is kept.
			if (columnPos[columns[i]] < 0) {
				columnPos[columns[i]] = i;
			}
		}
		for (int i = 0; i < rows.length; i++) {
			if (rowPos[rows[i]] < 0) {
				rowPos[rows[i]] = i;
			}
		}

		// the cell starting at each position, and the positions covered by a span
		CellElement[][] origin = new CellElement[rows.length][columns.length];
		int[][] spans = new int[rows.length][columns.length];
		boolean[][] covered = new boolean[rows.length][columns.length];
		Iterator it = report.cellIterator();
		while (it != null && it.hasNext()) {
			CellElement ce = (CellElement) it.next();
			int firstCol = -1, colCount = 0, firstRow = -1, rowCount = 0;
			// Walks every report column the cell spans, at least one, and counts those that are on
			// the table; e.g. columns {2,3,5} and a cell at column 3 spanning 3 give firstCol 1
			// and colCount 2, since column 4 is not shown. The bound on maxColumn keeps the lookup
			// in range.
			for (int c = ce.getColumn(); c < ce.getColumn() + Math.max(1, ce.getColumnSpan()) && c <= maxColumn; c++) {
				if (columnPos[c] >= 0) {
					if (firstCol < 0) {
						firstCol = columnPos[c];
					}
					colCount++;
				}
			}
			for (int r = ce.getRow(); r < ce.getRow() + Math.max(1, ce.getRowSpan()) && r <= maxRow; r++) {
				if (rowPos[r] >= 0) {
					if (firstRow < 0) {
						firstRow = rowPos[r];
					}
					rowCount++;
				}
			}
			// A cell with no visible column or row is dropped. A cell whose first position is
			// already taken or covered is dropped too, so the earlier cell from the iterator wins.
			if (firstCol < 0 || firstRow < 0 || covered[firstRow][firstCol] || origin[firstRow][firstCol] != null) {
				continue;
			}
			origin[firstRow][firstCol] = ce;
			// The column count goes in the high 16 bits and the row count in the low 16; both are
			// unpacked when the row is written.
			spans[firstRow][firstCol] = (colCount << 16) | rowCount;
			for (int r = firstRow; r < firstRow + rowCount && r < rows.length; r++) {
				for (int c = firstCol; c < firstCol + colCount && c < columns.length; c++) {
					// The origin itself stays uncovered so that its td is written; the rest of the
					// span gets no td.
					if (r != firstRow || c != firstCol) {
						covered[r][c] = true;
					}
				}
			}
		}

		// The table width is the sum of the shown column widths.
		int totalWidth = 0;
		Tag colgroup = new Tag("colgroup");
		for (int i = 0; i < columns.length; i++) {
			int w = report.getColumnWidth(columns[i]);
			totalWidth += w;
			colgroup.sub(new Tag("col").css("width", w + "px"));
		}
		Tag table = new Tag("table").cls("x-table").attr("cellspacing", "0").attr("cellpadding", "0")
				.css("table-layout", "fixed").css("border-collapse", "collapse").css("width", totalWidth + "px");
		table.sub(colgroup);
		Tag tbody = new Tag("tbody");
		table.sub(tbody);
		for (int r = 0; r < rows.length; r++) {
			int h = report.getRowHeight(rows[r]);
			Tag tr = new Tag("tr").attr("tridx", String.valueOf(rows[r])).css("height", h + "px");
			// A row of height zero is passed to the cell writer before its cells are added.
			if (h == 0) {
				cellWriter.dealWithEmptyHeight(tr);
			}
			tbody.sub(tr);
			for (int c = 0; c < columns.length; c++) {
				if (covered[r][c]) {
					continue;
				}
				CellElement ce = origin[r][c];
				// A position where no cell starts gets an empty td, hidden when its column has
				// zero width.
				if (ce == null) {
					Tag td = new Tag("td");
					if (report.getColumnWidth(columns[c]) == 0) {
						td.css("display", "none");
					}
					tr.sub(td);
					continue;
				}
				int span = spans[r][c];
				// The rectangle holds the cell's report column and row and the counts of its
				// visible columns and rows, not its full span.
				Rectangle rect = new Rectangle(columns[c], rows[r], span >>> 16, span & 0xFFFF);
				try {
					tr.sub(cellWriter.cell2Tag(ce, report, rect));
				} catch (Exception e) {
					com.fr.base.FRContext.getLogger().log(java.util.logging.Level.WARNING, e.getMessage(), e);
					tr.sub(new Tag("td"));
				}
			}
		}
		return table;
	}

	/**
	 * The background as a JSON value for the client: {type:"color",color} or {type:"image",url};
	 * "none" for no background.
	 */
	public static Object jsonBackground(Background background, Repository repo) throws JSONException {
		// Non-colour backgrounds are painted at a fixed 64 by 64 pixels; a null background gives
		// the string none rather than an object.
		if (background == null) {
			return "none";
		}
		JSONObject jo = new JSONObject();
		if (background instanceof ColorBackground) {
			jo.put("type", "color");
			jo.put("color", color2CSS(((ColorBackground) background).getColor()));
		} else {
			jo.put("type", "image");
			jo.put("url", repo.checkoutImage(background2Image(background, 64, 64)));
		}
		return jo;
	}

	/**
	 * The hyperlinks as a JSON array of {name, function}.
	 */
	public static String writeJSLinkContent(NameJavaScriptGroup group, Repository repo) throws JSONException {
		JSONArray ja = new JSONArray();
		// A null group gives an empty array and null entries are skipped; each function takes one
		// parameter named event and has an empty body when the link has no script.
		for (int i = 0; group != null && i < group.size(); i++) {
			NameJavaScript nj = group.getNameHyperlink(i);
			if (nj == null) {
				continue;
			}
			JavaScript js = nj.getJavaScript();
			JSONObject jo = new JSONObject();
			jo.put("name", nj.getName());
			jo.put("function", new JSONFunction(new String[]{"event"}, js == null ? "" : js.createJS(repo)));
			ja.put(jo);
		}
		return ja.toString();
	}

	/**
	 * A Painter paints itself into the tag; an Image becomes an img.
	 */
	public static void value2PaintableTag(Object value, Style style, int width, int height, Tag tag, Repository repo) {
		// Any other value leaves the tag unchanged.
		if (value instanceof Painter) {
			((Painter) value).paintTag(repo, width, height, style, tag);
		} else if (value instanceof Image) {
			tag.sub(repo.checkoutImageTag((Image) value, width, height));
		}
	}

	/**
	 * Font, alignment, padding and wrapping of the style as CSS of the tag; also its borders and
	 * background where the cell shows them.
	 */
	public static void style2css(Style style, Tag tag, CellGUIAttr cellGUIAttr, ReportBackgroundDimension dimension, Repository repo) {
		if (style == null) {
			return;
		}
		// A null attribute set falls back to the default one, whose border and background flags
		// decide the last two steps.
		if (cellGUIAttr == null) {
			cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
		}
		FRFont font = style.getFRFont();
		if (font != null) {
			tag.css("font-family", cssFontFamily(font.getFamily()));
			tag.css("font-size", font.getSize() + "pt");
			if (font.isBold()) {
				tag.css("font-weight", "bold");
			}
			if (font.isItalic()) {
				tag.css("font-style", "italic");
			}
			if (font.getForeground() != null) {
				tag.css("color", color2CSS(font.getForeground()));
			}
			String decoration = "";
			// Any non-zero underline style becomes a plain underline; with strikethrough as well,
			// the value is underline line-through.
			if (font.getUnderline() != 0) {
				decoration += "underline ";
			}
			if (font.isStrikethrough()) {
				decoration += "line-through";
			}
			if (decoration.length() > 0) {
				tag.css("text-decoration", decoration.trim());
			}
		}
		// Centre, right and trailing are mapped; every other value, leading included, becomes
		// left.
		switch (style.getHorizontalAlignment()) {
			case SwingConstants.CENTER:
				tag.css("text-align", "center");
				break;
			case SwingConstants.RIGHT:
			case SwingConstants.TRAILING:
				tag.css("text-align", "right");
				break;
			default:
				tag.css("text-align", "left");
		}
		// Top and bottom are mapped; any other value becomes middle.
		switch (style.getVerticalAlignment()) {
			case SwingConstants.TOP:
				tag.css("vertical-align", "top");
				break;
			case SwingConstants.BOTTOM:
				tag.css("vertical-align", "bottom");
				break;
			default:
				tag.css("vertical-align", "middle");
		}
		tag.css("padding-left", style.getPaddingLeft() + "px");
		tag.css("padding-right", style.getPaddingRight() + "px");
		// Single-line text neither wraps nor spills over; any other text style may break inside
		// long words.
		if (style.getTextStyle() == Style.TEXTSTYLE_SINGLELINE) {
			tag.css("white-space", "nowrap");
			tag.css("overflow", "hidden");
		} else {
			tag.css("word-wrap", "break-word");
		}
		if (cellGUIAttr.isPreviewBorder()) {
			border2Class(style, tag);
		}
		if (cellGUIAttr.isPreviewBackground()) {
			writeBackground(tag, style.getBackground(), dimension, false, repo);
		}
	}

	/**
	 * The four borders of the style as CSS of the tag.
	 */
	public static void border2Class(Style style, Tag tag) {
		if (style == null) {
			return;
		}
		border(tag, "border-top", style.getBorderTop(), style.getBorderTopColor());
		border(tag, "border-bottom", style.getBorderBottom(), style.getBorderBottomColor());
		border(tag, "border-left", style.getBorderLeft(), style.getBorderLeftColor());
		border(tag, "border-right", style.getBorderRight(), style.getBorderRightColor());
	}

	private static void border(Tag tag, String side, int lineStyle, Color color) {
		// Line style 0 writes no border for that side.
		if (lineStyle == 0) {
			return;
		}
		int width = com.fr.report.io.core.IOHelper.getBorderWidth(lineStyle);
		String kind;
		switch (lineStyle) {
			case 3:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				kind = "dashed";
				break;
			case 4:
			case 7:
				kind = "dotted";
				break;
			case 6:
				kind = "double";
				// CSS needs at least 3px for double to show two lines, so the width from the style
				// is replaced.
				width = 3;
				break;
			default:
				kind = "solid";
		}
		// A side without a colour is drawn black.
		tag.css(side, width + "px " + kind + " " + color2CSS(color == null ? Color.black : color));
	}

	/**
	 * A colour background as background-color; any other is painted to an image of the
	 * dimension's size.
	 */
	public static void writeBackground(Tag tag, Background background, ReportBackgroundDimension dimension, boolean isPage, Repository repo) {
		if (background == null) {
			return;
		}
		if (background instanceof ColorBackground) {
			Color color = ((ColorBackground) background).getColor();
			// A colour background without a colour writes nothing.
			if (color != null) {
				tag.css("background-color", color2CSS(color));
			}
			return;
		}
		int w = dimension == null ? 0 : dimension.getWidth();
		int h = dimension == null ? 0 : dimension.getHeight();
		// Image backgrounds need a positive size and a repository to store the image; otherwise
		// nothing is written.
		if (w <= 0 || h <= 0 || repo == null) {
			return;
		}
		repo.writeTagBackground(tag, background2Image(background, w, h));
	}

	private static Image background2Image(Background background, int w, int h) {
		// BufferedImage rejects zero or negative sizes, so each side is at least 1 pixel.
		BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		background.paint(g, new Rectangle(0, 0, w, h));
		g.dispose();
		return img;
	}

	/**
	 * The family with the generic CSS family of Java's logical fonts after it.
	 */
	private static String cssFontFamily(String family) {
		// Java's logical font names map only to their generic CSS family; e.g. Dialog gives
		// sans-serif and DialogInput gives monospace, while Arial gives 'Arial', sans-serif.
		// Single quotes are removed so that the quoted name stays closed.
		if (family == null) {
			return "sans-serif";
		}
		String lower = family.toLowerCase();
		String generic = "sans-serif";
		if (lower.equals("serif")) {
			generic = "serif";
		} else if (lower.equals("monospaced") || lower.equals("dialoginput")) {
			generic = "monospace";
		}
		if (lower.equals("sansserif") || lower.equals("dialog") || lower.equals("serif")
				|| lower.equals("monospaced") || lower.equals("dialoginput")) {
			return generic;
		}
		return "'" + family.replace("'", "") + "', " + generic;
	}

	static String color2CSS(Color color) {
		// Alpha is masked off and the hex is padded to six digits; e.g. pure blue has RGB 0xFF,
		// giving #0000ff.
		String hex = Integer.toHexString(color.getRGB() & 0xFFFFFF);
		while (hex.length() < 6) {
			hex = "0" + hex;
		}
		return "#" + hex;
	}
}
