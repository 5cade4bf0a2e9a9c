/*
 * Renders one page of a report as HTML under the parent tag. convert builds a page div with the
 * page margins as padding, plus a background when the page previews one. It then adds the header,
 * a table of the page's column and row blocks, the float elements and the footer, in that order.
 * The header, the footer and any non-colour background become images kept through the Repository,
 * which gives their URLs.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.core.FT;
import com.fr.base.core.html.Tag;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.CellHtmlWriter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Writes one report page as HTML into a tag: its cells as a table, its float elements placed
 * over it.
 */
public class HTMLDoc {

	private ReportPage page;
	private CellHtmlWriter cellWriter;
	private ChooserSet chooserSet;
	private Repository repo;
	private Tag parent;

	public HTMLDoc(ReportPage page, CellHtmlWriter cellWriter, ChooserSet chooserSet, Repository repo, Tag parent) {
		this.page = page;
		this.cellWriter = cellWriter;
		this.chooserSet = chooserSet;
		this.repo = repo;
		this.parent = parent;
	}

	public void convert() {
		// A page without a source report writes nothing, not even the page div.
		Report report = page.getSourceReport();
		if (report == null) {
			return;
		}
		int[] columns = indexes(page.getColumnBlocks());
		int[] rows = indexes(page.getRowBlocks());

		Tag pageDiv = new Tag("div").cls("x-page").css("position", "relative")
				.css("padding", page.getMarginTop() + "px " + page.getMarginRight() + "px "
						+ page.getMarginBottom() + "px " + page.getMarginLeft() + "px");
		if (page.isPreviewBackground() && page.getBackground() != null) {
			HTMLWriterUtils.writeBackground(pageDiv, page.getBackground(),
					new ReportBackgroundDimension(page.getPaperWidth(), page.getPaperHeight()), true, repo);
		}
		// The page div is attached before its children, so a page with no columns or rows still
		// shows its header and footer.
		parent.sub(pageDiv);
		writeHF(pageDiv, page.getHeader(), page.getHeaderHeight());
		if (columns.length == 0 || rows.length == 0) {
			writeHF(pageDiv, page.getFooter(), page.getFooterHeight());
			return;
		}
		Tag table = HTMLWriterUtils.writeTable(report, columns, rows, cellWriter);
		// The relatively positioned holder is the origin for the absolutely positioned float divs,
		// so their left and top count from the table's top-left corner.
		Tag holder = new Tag("div").css("position", "relative").sub(table);
		pageDiv.sub(holder);

		writeFloatElements(report, columns, rows, holder);
		writeHF(pageDiv, page.getFooter(), page.getFooterHeight());
	}

	/**
	 * The header or footer painted as an image across the printable width.
	 */
	private void writeHF(Tag pageDiv, ReportHF hf, int height) {
		// Printable width is paper width minus the left and right margins; a width or height of
		// zero or less skips the image, because a BufferedImage needs positive sizes.
		int width = page.getPaperWidth() - page.getMarginLeft() - page.getMarginRight();
		if (hf == null || height <= 0 || width <= 0) {
			return;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		hf.paint(g2d, new Rectangle2D.Double(0, 0, width, height), width, height,
				page.getCurrentPageNumber(), page.getTotalPages(), false);
		g2d.dispose();
		pageDiv.sub(new Tag("div").cls("x-hf").sub(repo.checkoutImageTag(image, width, height)));
	}

	private void writeFloatElements(Report report, int[] columns, int[] rows, Tag holder) {
		Iterator it = report.floatIterator();
		while (it != null && it.hasNext()) {
			FloatElement fe = (FloatElement) it.next();
			int left = offset(fe.getColumn(), columns, true, report);
			int top = offset(fe.getRow(), rows, false, report);
			// A float anchored to a column or row not on this page is skipped, as is one without a
			// size; a float whose tag fails is logged and skipped.
			if (left < 0 || top < 0 || fe.getSize() == null) {
				continue;
			}
			try {
				Tag t = fe.toTag(repo);
				holder.sub(new Tag("div").cls("x-float").css("position", "absolute")
						.css("left", (left + fe.getLeftDistance()) + "px")
						.css("top", (top + fe.getTopDistance()) + "px").sub(t));
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
	}

	/**
	 * The pixel offset of a report column or row on this page, or -1 when it is not on it.
	 */
	private static int offset(int index, int[] shown, boolean column, Report report) {
		// Sums the sizes of the shown indexes before the match; e.g. shown {4,5,6} with widths 40,
		// 50 and 60 gives 90 for column 6.
		int px = 0;
		for (int i = 0; i < shown.length; i++) {
			if (shown[i] == index) {
				return px;
			}
			px += column ? report.getColumnWidth(shown[i]) : report.getRowHeight(shown[i]);
		}
		return -1;
	}

	private static int[] indexes(FT[] blocks) {
		List list = new ArrayList();
		// Each block runs from inclusive to exclusive; blocks [0,3) and [5,7) give {0,1,2,5,6},
		// and null blocks give an empty array.
		for (int i = 0; blocks != null && i < blocks.length; i++) {
			for (int j = blocks[i].from; j < blocks[i].to; j++) {
				list.add(new Integer(j));
			}
		}
		int[] res = new int[list.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = ((Integer) list.get(i)).intValue();
		}
		return res;
	}
}
