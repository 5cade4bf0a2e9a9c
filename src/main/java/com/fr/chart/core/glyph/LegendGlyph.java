/*
 * Sizes, lays out and paints a chart legend made of legend items that share one font.
 * prefferedSizeByItems adds up each item's preferred size, with margins and border, to suggest a
 * legend size. refreshItemBounds then places an 11 by 11 marker rectangle for each item inside the
 * current bounds, and draw paints the base rectangle and then every item. Set the font before
 * sizing or layout, because both measure the items with it.
 */
package com.fr.chart.core.glyph;

import com.fr.base.ArrayUtils;
import com.fr.base.FRFont;
import com.fr.base.core.GraphHelper;
import com.fr.chart.core.RectangleGlyph;
import com.fr.chart.legend.LegendItem;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.util.Collections;
import java.util.Iterator;

/**
 * 图例定义
 */
public class LegendGlyph extends RectangleGlyph {

	public static final int MARGIN = 2;

	private LegendItem[] items;

	private FRFont font;// 用来画图例项名称的Font

	/**
	 * 构造函数
	 * @param items 图例项
	 */
	public LegendGlyph(LegendItem[] items) {
		this.items = items;
	}
	
	/**
	 * 设置图例文本字体
	 */
	public void setFont(FRFont font) {
		this.font = font;
	}
	
	/**
	 * 返回图例文本字体
	 */
	public FRFont getFont() {
		return font;
	}

	/**
	 * 得到子对象
	 * @return 子对象
	 */
	public Iterator selectableChildren() {
		return Collections.EMPTY_LIST.iterator();
	}

	/**
	 * 绘制
	 * @param g 画笔
	 */
	public void draw(Graphics g) {
		super.draw(g);
		Graphics2D g2d = (Graphics2D) g;
		Shape oldClip = g2d.getClip();
		// Clipping keeps items inside the legend, and the translation lets each item draw relative
		// to the legend's top-left corner; both are undone after the loop.
		g2d.clip(getBounds());
		g2d.translate(bounds.getX(), bounds.getY());
		for (int i = 0; i < items.length; i++) {
			items[i].draw(g2d, font);
		}
		g2d.translate(-bounds.getX(), -bounds.getY());
		g2d.setClip(oldClip);
	}

	/**
	 * 返回合适图例的尺寸
	 * @return 合适图例的尺寸
	 */
	public Dimension2D prefferedSizeByItems(int legendLayout) {
		if (ArrayUtils.isEmpty(items)) {
			return new Dimension();

		}
		double width, height;
		int legendBorderSize = GraphHelper.getLineStyleSize(this.getBorderStyle());
		// 布局1和3横向排列图例项, 其余纵向排列
		if (legendLayout != 1 && legendLayout != 3) {
			double w = 0;
			double h = 0;
			for (int i = 0; i < items.length; i++) {
				Dimension2D d = items[i].prefferedSize(font);
				h += d.getHeight();
				w = Math.max(w, d.getWidth());
			}
			// Column layout, e.g. three items 12 high, widest 40, border 1: height = 2 + 12 + 36 =
			// 50 and width = 40 + 4 + 2 = 46.
			height = legendBorderSize * 2 + 2 * MARGIN * items.length + h;
			width = w + 2 * MARGIN + legendBorderSize * 2;
		} else {
			double w = 0;
			double h = 0;
			for (int i = 0; i < items.length; i++) {
				Dimension2D d = items[i].prefferedSize(font);
				w += d.getWidth();
				h = Math.max(h, d.getHeight());
			}
			// Row layout, e.g. widths 30 and 40, heights 9, border 1: width = 2 + 8 + 70 = 80 and
			// height = max(9, 11) + 4 + 2 = 17, so the row is never shorter than the marker.
			width = legendBorderSize * 2 + 2 * MARGIN * items.length + w;
			h = Math.max(h, 11);
			height = h + 2 * MARGIN + legendBorderSize * 2;
		}

		return new Dimension((int) width, (int) height);
	}

	/**
	 * 刷新图例边界
	 */
	public void refreshItemBounds() {
	
		int fontHeight = GraphHelper.getFontMetrics(font).getHeight();

		int lineBorderSize = GraphHelper.getLineStyleSize(this.getBorderStyle());
		double bwidth = bounds.getWidth() - 2 * lineBorderSize;
		double bheight = bounds.getHeight() - 2 * lineBorderSize;
		int itemHeight = Math.max(fontHeight, 11);
		double sw = 0;
		for (int i = 0; i < items.length; i++) {
			sw += items[i].prefferedSize(font).getWidth();
		}
		if (sw < bwidth) {
			// One row fits, so the spare width is split into equal gaps, with half a gap before
			// the first item; e.g. width 100 and item widths 20 and 30 give dx 25 and x positions
			// 12 and 57 when the border is 0.
			double dx = (bwidth - sw) / items.length;
			double top = bheight - itemHeight;

			top = Math.max(0, top);

			double x = 0;
			for (int i = 0; i < items.length; i++) {
				int xLoc = (int) (dx / 2 + x + dx * i + lineBorderSize);
				int yLoc = (int) (top / 2 + lineBorderSize);
				items[i].setBounds(new Rectangle(xLoc, yLoc, 11, 11));
				x += items[i].prefferedSize(font).getWidth();
			}
		} else {
			double priceWidth = 0;
			for (int i = 0; i < items.length; i++) {
				priceWidth = Math.max(items[i].prefferedSize(font).getWidth(), priceWidth);
			}
			// A near-zero widest width would make the column count divide by zero, so layout stops
			// and the old bounds stay.
			if(priceWidth<0.1){
				return ;
			}
			// Grid layout: use as many widest-item columns as fit, at least one, and round the
			// rows up; e.g. 5 items, widest 30 and width 100 give 3 columns and 2 rows, with each
			// marker centred in its cell.
			int col = Math.max(1, (int) (bwidth / priceWidth));
			int row = (items.length + col - 1) / col;
			double top = Math.max(bheight / row - Math.max(fontHeight, 11), 0);

			double x = bwidth / col;

			for (int i = 0; i < items.length; i++) {
				int c = (i) % col;
				int r = (i) / col;
				int xLoc = (int) (x * c + (x - priceWidth) / 2 + lineBorderSize);
				int yLoc = (int) (top / 2 + r * itemHeight + r * top + lineBorderSize);
				items[i].setBounds(new Rectangle(xLoc, yLoc, 11, 11));
			}
		}
	}
}
