/*
 * Renders every page to its own image and stacks those images top to bottom, left-aligned on
 * white, in one RGB image, which ImageIO then encodes in the format named by suffix. Workbook and
 * report exports go through their page iterators.
 */
package com.fr.report.io;

import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.core.doc.PaintDoc;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * 把报表的页画成一张图片导出, 多页时从上到下排列
 */
public class ImageExporter extends AbstractExporter {
	/**
	 * Passed to ImageIO as the format name; a name with no matching writer makes export throw,
	 * after all pages have been rendered.
	 */
	private String suffix = "jpg";

	public ImageExporter() {
	}

	/**
	 * 图片格式, 如jpg, png, gif, bmp
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void export(OutputStream out, WorkBook workBook) throws Exception {
		export(out, workBook.generateReportPageIterator());
	}

	public void export(OutputStream out, Report report) throws Exception {
		export(out, report.generateReportPageIterator());
	}

	public void export(OutputStream out, PageIterator pageIterator) throws Exception {
		List pageList = new ArrayList();
		// Width starts at 1 and the height is raised to at least 1, so an empty iterator still
		// gives a valid 1x1 white image.
		int width = 1;
		int height = 0;
		while (pageIterator.hasNext()) {
			ReportPage page = pageIterator.next();
			pageList.add(page);
			width = Math.max(width, page.getPaperWidth());
			height += page.getPaperHeight();
		}
		// RGB without alpha, so formats such as jpg can be written; the white fill shows through
		// transparent parts of the pages and to the right of narrower pages.
		BufferedImage image = new BufferedImage(width, Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
		int y = 0;
		for (int i = 0; i < pageList.size(); i++) {
			ReportPage page = (ReportPage) pageList.get(i);
			g2d.drawImage(paintPage(page), 0, y, null);
			y += page.getPaperHeight();
		}
		g2d.dispose();
		// ImageIO.write returns false when no writer handles the format.
		if (!ImageIO.write(image, suffix, out)) {
			throw new IllegalArgumentException("No image writer for " + suffix);
		}
		out.flush();
	}

	/**
	 * 把一页画成图片
	 */
	static BufferedImage paintPage(ReportPage page) {
		BufferedImage image = new BufferedImage(Math.max(1, page.getPaperWidth()), Math.max(1, page.getPaperHeight()),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		new PaintDoc(page, g2d, false).convert();
		g2d.dispose();
		return image;
	}
}
