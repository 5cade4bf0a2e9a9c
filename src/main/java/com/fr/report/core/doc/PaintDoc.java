/*
 * Draws one ReportPage onto a Graphics2D, either for printing or for on-screen preview. convert
 * first runs preparePaint, which scales to printer points or fills the paper white, then paints
 * header and footer inside the margins. preparePaint then replaces g2d with a copy translated to
 * the body area and centered as configured; the inherited conversion runs against that copy, which
 * is disposed at the end. prepareCell and prepareFloat turn cell-index ranges into pixel
 * rectangles through the inherited columnWidthList and rowHeightList, painting each element with a
 * clip for the part lying on this page. isPrint picks between the print and preview switches of
 * every page and cell attribute.
 */
package com.fr.report.core.doc;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.FT;
import com.fr.base.core.GraphHelper;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.SubReport;
import com.fr.report.core.PaintUtils;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JEditorPane;

public class PaintDoc extends AbstractDoc {
	/**
	 * Starts as the caller's graphics; prepareContentArea swaps in a translated copy, so every
	 * later drawing call and the dispose in convert use that copy.
	 */
	private Graphics2D g2d;
	private boolean isPrint;

	public PaintDoc(ReportPage rp, Graphics2D g2d, boolean isPrint) {
		super(rp);
		this.g2d = g2d;
		this.isPrint = isPrint;
	}

	@Override
	public void convert() {
		preparePaint();
		super.convert();
		// This disposes the body copy made in prepareContentArea, not the graphics passed to the
		// constructor, which keeps the print scale applied to it.
		g2d.dispose();
	}

	private void preparePaint() {
		if (isPrint) {
			// At a resolution of 96, s is 0.75, so 96 report units become 72 printer points, one
			// inch.
			double s = 72d / reportPage.getResolution(); // 获取打印缩放系数
			g2d.scale(s, s);
		} else {
			ColorBackground.getInstance(Color.white).paint(
					g2d,
					new Rectangle2D.Double(0, 0, reportPage.getPaperWidth(),
							reportPage.getPaperHeight())); // 预览时用白底
		}
		// 页眉
		int w = reportPage.getPaperWidth() - reportPage.getMarginLeft()
				- reportPage.getMarginRight(); // 可打印的宽度
		// With paper width 800 and both side margins 50, w is 700; header, footer and body all
		// share this width and use the left margin as their x.
		ReportHF hf = reportPage.getHeader();
		if (hf != null) {
			hf.paint(
					g2d,
					new Rectangle2D.Double(reportPage.getMarginLeft(),
							reportPage.getMarginTop(), w, reportPage
							.getHeaderHeight()), w,
							reportPage.getHeaderHeight(),
							reportPage.getCurrentPageNumber(),
							reportPage.getTotalPages(), isPrint);
		}
		// 页脚
		hf = reportPage.getFooter();
		// The footer sits directly above the bottom margin: with paper height 1100, bottom margin
		// 50 and footer height 20, it starts at y 1030.
		if (hf != null) {
			hf.paint(
					g2d,
					new Rectangle2D.Double(reportPage.getMarginLeft(),
							reportPage.getPaperHeight()
							- reportPage.getMarginBottom()
							- reportPage.getFooterHeight(), w, reportPage
							.getFooterHeight()), w,
							reportPage.getFooterHeight(),
							reportPage.getCurrentPageNumber(),
							reportPage.getTotalPages(), isPrint);
		}
		// 报表正文 page_body
		prepareContentArea(g2d, new Rectangle2D.Double(reportPage
				.getMarginLeft(), reportPage.getMarginTop()
				+ reportPage.getHeaderHeight(), w, reportPage.getPaperHeight()
				- reportPage.getMarginTop() - reportPage.getMarginBottom()
				- reportPage.getHeaderHeight() - reportPage.getFooterHeight()),
				isPrint);

	}

	/**
	 * Receives the body between header and footer. With top and bottom margins 50, header 30,
	 * footer 20 and paper height 1100, the body starts at y 80 and is 950 high. The background is
	 * painted over the whole body before the centering translate, so centering shifts only later
	 * drawing.
	 */
	private void prepareContentArea(Graphics2D graphics, Rectangle2D bodyBound,
			boolean print) {
		g2d = (Graphics2D) graphics.create();
		g2d.translate(bodyBound.getX(), bodyBound.getY());
		Background bkg = reportPage.getBackground();
		if (bkg != null) {
			if (print) {
				if (reportPage.isPrintBackground()) {
					bkg.paint(g2d, new Rectangle2D.Double(0, 0, bodyBound
							.getWidth(), bodyBound.getHeight()));
				}
			} else {
				if (reportPage.isPreviewBackground()) {
					bkg.paint(g2d, new Rectangle2D.Double(0, 0, bodyBound
							.getWidth(), bodyBound.getHeight()));
				}
			}
		}

		int[] columnWidthArray = reportPage.getColumnWidthArray();
		int[] rowHeightArray = reportPage.getRowHeightArray();

		// 报表总宽总高
		int wNumber = 0;
		int hNumber = 0;
		for (int i = 0; i < columnWidthArray.length; i++) {
			wNumber += columnWidthArray[i];
		}
		for (int j = 0; j < rowHeightArray.length; j++) {
			hNumber += rowHeightArray[j];
		}
		// Empty or non-positive totals are raised to 1 before the centering arithmetic.
		if (wNumber <= 0) {
			wNumber = 1;
		}
		if (hNumber <= 0) {
			hNumber = 1;
		}
		// 居中偏移
		int sideWidth = 0;
		int sideHeight = 0;
		if (reportPage.isHorizontalCenterOnPage()) {
			// The cast applies to the difference before the integer halving. Body width 700 and
			// column total 500 give an offset of 100; content wider than the body gives a negative
			// offset.
			sideWidth = (int) (bodyBound.getWidth() - wNumber) / 2;
		}
		if (reportPage.isVerticalCenterOnPage()) {
			sideHeight = (int) (bodyBound.getHeight() - hNumber) / 2;
		}
		g2d.translate(sideWidth, sideHeight);
	}

	// 绘制单元格的背景、内容和边框
	public void prepareCell(Iterator cellIterator, Rectangle srcRect,
			Point offset, Point cpOffset, FT[] exceptColFT,
			FT[] exceptRowFT) {

		// srcRect and each cell's bounds are in column and row indices, and getRangeValue turns an
		// index range into pixels. Geometry is kept in four parallel lists so borders are painted
		// in a second pass after every background and content, and a later cell's background
		// cannot cover an earlier cell's border.
		List ceList = new ArrayList();
		List attrList = new ArrayList();
		List rectList = new ArrayList();
		List clipList = new ArrayList();
		while (cellIterator.hasNext()) {
			CellElement ce = (CellElement) cellIterator.next();
			CellGUIAttr attr = ce.getCellGUIAttr();
			if (attr == null) {
				attr = CellGUIAttr.DEFAULT_CELLGUIATTR;
			}
			// 当前ce整个大小. 坐标是相对本页坐标(reportSize)
			Rectangle aCeBounds = new Rectangle(ce.getColumn(), ce.getRow(), ce
					.getColumnSpan(), ce.getRowSpan());
			// When this intersection differs from the cell bounds, the cell reaches past the
			// page's range of rows or columns.
			Rectangle circstanceRect = aCeBounds.intersection(srcRect);
			CellPageAttr cpg = ce.getCellPageAttr();
			if (cpg == null) {
				cpg = CellPageAttr.DEFAULT_CELLPAGEATTR;
			}
			// 子报表重复属性不启作用
			boolean canRepeat = cpg.isRepeat()
					&& !(ce.getValue() instanceof SubReport);
			// element的位置和大小
			Rectangle rect = null;
			// 剪切框
			Rectangle clip = null;
			if (!circstanceRect.equals(aCeBounds)) {
				// 处理当前页的element,仅处理当前页的element就可以了
				if (!canRepeat) { // 不可重复打印
					// A non-repeating split cell is laid out at full size from its own first
					// column and row, and the clip keeps only the slice on this page. For a cell
					// over columns 2 to 5 on a page starting at column 4, leftDistance is
					// getRangeValue(2, 4) and clipWidth is getRangeValue(4, 6).
					rect = new Rectangle(offset.x
							+ (int) columnWidthList.getRangeValue(srcRect.x,
									aCeBounds.x), offset.y
							+ (int) rowHeightList.getRangeValue(srcRect.y,
									aCeBounds.y), (int) columnWidthList
									.getRangeValue(aCeBounds.x, aCeBounds.x
											+ aCeBounds.width),
											(int) rowHeightList.getRangeValue(aCeBounds.y,
													aCeBounds.y + aCeBounds.height));

					int leftDistance = 0;
					if (srcRect.x > aCeBounds.x) {
						leftDistance = (int) columnWidthList.getRangeValue(
								aCeBounds.x, srcRect.x);
					}
					int clipWidth = (int) columnWidthList.getRangeValue(
							circstanceRect.x, circstanceRect.x
							+ circstanceRect.width);
					int topDistance = 0;
					if (srcRect.y > aCeBounds.y) {
						topDistance = (int) rowHeightList.getRangeValue(
								aCeBounds.y, srcRect.y);
					}
					int clipHeight = (int) rowHeightList.getRangeValue(
							circstanceRect.y, circstanceRect.y
							+ circstanceRect.height);
					clip = new Rectangle(leftDistance, topDistance, clipWidth,
							clipHeight);

				} else { // 可重复打印
					// A repeating cell is merged when its spans overlap more than one of the
					// exceptColFT and exceptRowFT ranges in total. It is then recorded in
					// mergedCellList, and any later encounter skips it entirely, border included.
					if (!mergedCellList.contains(ce)) {
						// 没有被合并, 则合并未被合并打印的所有单元格
						// 计算可以的水平跨列数和行数
						int columnsCount = 0;
						int mergeWidth = 0;
						int rowCount = 0;
						int mergeHeight = 0;
						for (int i = 0; i < exceptColFT.length; i++) {
							// 判断是不是在不分页的合并范围内,跨列数
							FT ft = exceptColFT[i];
							// Overlap is tested against the half-open range: a cell at x 3 with
							// width 3 overlaps a range from 5 to 8 because 3 < 8 and 5 < 6.
							if (aCeBounds.x < ft.to
									&& ft.from < aCeBounds.x + aCeBounds.width) {
								// 在不分页区内合并
								columnsCount++;
								int rangeColumnW = (int) columnWidthList
										.getRangeValue(Math.max(aCeBounds.x,
												ft.from), Math.min(ft.to,
														aCeBounds.x + aCeBounds.width));
								mergeWidth += rangeColumnW;
							}
						}

						for (int i = 0; i < exceptRowFT.length; i++) {
							// 判断是不是在不分页的合并范围内, 跨行数
							FT ft = exceptRowFT[i];
							if (aCeBounds.y < ft.to
									&& ft.from < aCeBounds.y + aCeBounds.height) {
								// 在不分页区内合并
								rowCount++;
								int rangeRowH = (int) rowHeightList.getRangeValue(
										Math.max(aCeBounds.y, ft.from), Math.min(
												ft.to, aCeBounds.y + aCeBounds.height));
								mergeHeight += rangeRowH;
							}
						}

						if (columnsCount + rowCount > 1) {
							// 合并
							mergedCellList.add(ce);
							// If no range contributed width, the visible slice's width is used
							// instead, and likewise for height below.
							if (mergeWidth == 0) {
								mergeWidth = (int) columnWidthList
										.getRangeValue(circstanceRect.x,
												circstanceRect.x
												+ circstanceRect.width);
							}
							if (mergeHeight == 0) {
								mergeHeight = (int) rowHeightList
										.getRangeValue(circstanceRect.y,
												circstanceRect.y
												+ circstanceRect.height);
							}
							rect = new Rectangle(
									offset.x
									+ (int) columnWidthList
									.getRangeValue(srcRect.x,
											circstanceRect.x),
											offset.y
											+ (int) rowHeightList
											.getRangeValue(srcRect.y,
													circstanceRect.y), mergeWidth,
													mergeHeight);

							clip = new Rectangle(0, 0, rect.width, rect.height);
						} else {
							// 不合并
							rect = new Rectangle(
									offset.x
									+ (int) columnWidthList
									.getRangeValue(srcRect.x,
											circstanceRect.x),
											offset.y
											+ (int) rowHeightList
											.getRangeValue(srcRect.y,
													circstanceRect.y),
													(int) columnWidthList.getRangeValue(
															circstanceRect.x,
															circstanceRect.x
															+ circstanceRect.width),
															(int) rowHeightList.getRangeValue(
																	circstanceRect.y,
																	circstanceRect.y
																	+ circstanceRect.height));
							// Without merging, a repeating cell is drawn whole inside just its
							// visible slice on each page it touches, so its content repeats rather
							// than being cut.
							clip = new Rectangle(0, 0, rect.width, rect.height);
						}
					} else {
						// 已合并打印过, 跳过
						continue;
					}
				}

			} else {
				// 完全处于本分页, 左上角相对与本张分页的坐标
				// 背景绘制的位置 = 该ce的边界框 - 报表的边界框
				// 第一个减项是外部给定偏移
				rect = new Rectangle(offset.x
						+ (int) columnWidthList.getRangeValue(srcRect.x,
								circstanceRect.x), offset.y
								+ (int) rowHeightList.getRangeValue(srcRect.y,
										circstanceRect.y), (int) columnWidthList
										.getRangeValue(circstanceRect.x, circstanceRect.x
												+ circstanceRect.width),
												(int) rowHeightList.getRangeValue(circstanceRect.y,
														circstanceRect.y + circstanceRect.height));
				// 不需要切割的情况下, 剪切框等于图形框
				clip = new Rectangle(0, 0, rect.width, rect.height);
			}

			ceList.add(ce);
			attrList.add(attr);
			rectList.add(rect);
			clipList.add(clip);
			// 背景
			if ((isPrint && attr.isPrintBackground()) || (!isPrint && attr.isPreviewBackground())) {
				// Background and content each follow the print or preview switch of the cell's GUI
				// attribute, which falls back to the default attribute when the cell has none.
				PaintUtils.paintBackground(g2d, ce.getStyle(), rect, clip);
			}
			// 内容
			if ((isPrint && attr.isPrintContent()) || (!isPrint && attr.isPreviewContent())) {
				Object value = ce.getValue();

				// A formula result can itself be a formula, so results are unwrapped until a
				// non-formula value remains.
				while (value instanceof Formula) {
					value = ((Formula) value).getResult();
				}
				if (value instanceof Blob) {
					value = Utils.blob2Object((Blob) value, attr.isShowAsImage());
				}

				if (value instanceof String) {// 将字符串中的页码标记替换为实际页码
					Object obj = applyPageNumber2String((String) value);
					if (!value.equals(obj)) {
						value = obj;
					}
				}

				if(value instanceof String && attr.isShowAsHTML()) {
					// 如果ce设置为了Html,则将其value转换为BufferedImage
					BufferedImage img = GraphHelper.createBufferedImage(
							rect.width, rect.height, BufferedImage.TYPE_4BYTE_ABGR);
					Graphics2D g2 = img.createGraphics();
					g2.setPaint(Color.white);
					JEditorPane pane = new JEditorPane();
					pane.setContentType("text/html");
					// The pane is one pixel smaller than the cell in each direction and paints
					// into an ARGB image of the cell's size. That image then goes to paintContent
					// like any other image value.
					pane.setSize((int)rect.getWidth()-1, (int)rect.getHeight()-1);
					pane.setText((String)value);
					pane.paint(g2);
					//将html中绘图特殊处理一下
					int count = pane.getComponentCount();
					// After the pane itself, each child container is laid out and its first
					// component is painted at the container's position, so embedded components
					// also end up in the image.
					for(int i=0; i<count; i++) {
						Component component =  pane.getComponent(i);
						if(!(component instanceof Container)) {
							continue;
						}
						Container c = (Container)component;
						component.doLayout();
						if(c.getComponentCount() <= 0) {
							continue;
						}
						Component p = c.getComponent(0);
						g2.translate(c.getX(), c.getY());
						p.paint(g2);
						g2.translate(-c.getX(), -c.getY());
					}
					img.flush();
					g2.dispose();
					value = img;

				}

				PaintUtils.paintContent(g2d, value, ce.getStyle(), rect, clip);
			}
		}

		// 画单元格的边框
		int size = ceList.size();
		for (int i = 0; i < size; i++) {
			CellElement cellElement = (CellElement) ceList.get(i);
			CellGUIAttr attr = (CellGUIAttr) attrList.get(i);
			Rectangle rect = (Rectangle) rectList.get(i);
			Rectangle clip = (Rectangle) clipList.get(i);
			if ((isPrint && attr.isPrintBorder()) || (!isPrint && attr.isPreviewBorder())) {
				PaintUtils.paintBorder(g2d, cellElement.getStyle(), rect, clip);
			}
		}

	}

	public void prepareFloat(Iterator floatIt, Rectangle srcRect, Point offset,
			Point cpOffset) {

		// fsize is the page's range in absolute pixels: x is measured from column 0 up to
		// srcRect.x, and width covers the page's own columns.
		Rectangle fsize = new Rectangle((int) columnWidthList
				.getRangeValueFromZero(srcRect.x), (int) rowHeightList
				.getRangeValueFromZero(srcRect.y), (int) columnWidthList
				.getRangeValue(srcRect.x, srcRect.x + srcRect.width),
				(int) rowHeightList.getRangeValue(srcRect.y, srcRect.y
						+ srcRect.height));

		while (floatIt.hasNext()) {
			FloatElement fe = (FloatElement) floatIt.next();

			int col = fe.getColumn();
			int row = fe.getRow();

			// section + float + side;
			Rectangle r = new Rectangle(
					(int) columnWidthList.getRangeValueFromZero(col)
					+ fe.getLeftDistance(), (int) rowHeightList
					.getRangeValueFromZero(row) + fe.getTopDistance(),
					fe.getSize().width, fe.getSize().height);

			Rectangle rect = null;
			Rectangle clip = null;

			// A float's pixel box is its anchor cell's absolute position plus its left and top
			// distance. Intersecting that box with fsize tells whether the float lies wholly,
			// partly or not at all on this page.
			Rectangle circstanceRect = fsize.intersection(r);
			if (circstanceRect.equals(r)) {
				// 完全在本分页里面，直接绘制就可以
				rect = new Rectangle(offset.x + r.x - fsize.x, offset.y + r.y
						- fsize.y, r.width, r.height);
				clip = new Rectangle(0, 0, rect.width, rect.height);
			} else {
				// No overlap, for example a float lying entirely on another page, skips the
				// element.
				if (circstanceRect.width <= 0 || circstanceRect.height <= 0) {
					continue; // 跳过本element
				} else {
					// 只绘制一部分，有交集
					rect = new Rectangle(offset.x + r.x - fsize.x,
							offset.y + r.y - fsize.y,
							r.width, r.height);
					// A partly visible float keeps its full-size rect and is clipped to the
					// visible part in its own coordinates. With fsize from x 0 to 700 and a float
					// at x 650 with width 100, the clip starts at 0 and is 50 wide.
					clip = new Rectangle(circstanceRect.x - r.x, circstanceRect.y - r.y,
							circstanceRect.width, circstanceRect.height);
				}
			}
			if (rect != null && clip != null) {
				PaintUtils.paintFloatElement(g2d, fe, rect, clip);
			}
		}

	}

}
