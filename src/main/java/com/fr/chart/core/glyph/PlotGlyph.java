/*
 * Holds and paints the plot area of a chart: a list of data series and a list of other glyphs such
 * as axes. The create and refresh methods pass this object to a Plot, which fills or updates those
 * lists. selectableChildren returns the series followed by the glyphs. draw paints in the plot's
 * own coordinate space, with the glyphs first and the series on top of them.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.IteratorChain;
import com.fr.chart.core.Glyph;
import com.fr.chart.core.RectangleGlyph;
import com.fr.chart.plot.DataSeries;
import com.fr.chart.plot.Plot;
import com.fr.data.ChartData;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 展现的Plot类
 */
public class PlotGlyph extends RectangleGlyph {

	private List seriesList = new ArrayList();

	private boolean reverseSeriesPaintOrder = false;

	private List glyphs = new ArrayList();

    private boolean isPlot3D = false;

    public boolean isReverseSeriesPaintOrder() {
		return reverseSeriesPaintOrder;
	}
    
    /**
	 * 设为3Dplot
	 * @param flag 是否为3Dplot
	 */
    public void setPlot3D(boolean flag) {
    	isPlot3D = flag;
    }
    
    /**
	 * 是否为3Dplot
	 * @return 是否为3Dplot
	 */
    public boolean isPlot3D() {
    	return isPlot3D;
    }
    
    public void setReverseSeriesPaintOrder(boolean reverse) {
    	reverseSeriesPaintOrder = reverse;
    }

	public void addGlyph(Glyph glyph) {
		glyphs.add(glyph);
	}

	public int getGlyphSize() {
		return glyphs.size();
	}

	public Glyph getGlyph(int index) {
		return (Glyph) glyphs.get(index);
	}

	public void addSeries(DataSeries series) {
		seriesList.add(series);
	}

	public int getSeriesSize() {
		return seriesList.size();
	}

	public DataSeries getSeries(int index) {
		return (DataSeries) seriesList.get(index);
	}

	/**
	 * 增加children
	 * @return iterator
	 */
	public Iterator selectableChildren() {
		return new IteratorChain(new Iterator[] {
				seriesList.iterator(),
				glyphs.iterator()
		});
	}

	/**
	 * 绘制
	 * @param g 画笔
	 */
	public void draw(Graphics g) {
		// A 3D plot skips the rectangle background drawn by the base class.
		if (!isPlot3D)
			super.draw(g);
		Graphics2D g2d = (Graphics2D) g;

		// Children use coordinates relative to the plot's top-left corner, and the translation is
		// reversed at the end.
		g2d.translate(getBounds().getX(), getBounds().getY());
		int count = getGlyphSize();
		for (int i = 0; i < count; i++) {
			Glyph axis = getGlyph(i);
			axis.draw(g);
		}

		// Series drawn later cover earlier ones, so the reverse flag decides which end of the list
		// ends up on top.
		if (!isReverseSeriesPaintOrder()) {
			int size = getSeriesSize();
			for (int i = 0; i < size; i++) {
				DataSeries series = getSeries(i);
				series.draw(g);
			}
		} else {
			for (int i = getSeriesSize() - 1; i >= 0; i--) {
				DataSeries series = getSeries(i);
				series.draw(g);
			}
		}
		g2d.translate(-getBounds().getX(), -getBounds().getY());
	}

	/**
	 * 创建坐标轴
	 * @param data 图表数据
	 * @param plot plot
	 */
	public void createAxisChildren(ChartData data, Plot plot) {
		// Clearing first means a repeated call replaces the axis glyphs rather than adding
		// duplicates; the series list is not touched here.
		glyphs.clear();
		plot.createAxisChildren(data, this);
	}

	/**
	 * 刷新坐标轴边界
	 * @param data 图表数据
	 * @param plot 绘图对象
	 */
	public void refreshAxisBounds(ChartData data, Plot plot) {
		plot.refreshAxisBounds(data, this);
	}

	/**
	 * 刷新children
	 * @param data 图表数据
	 * @param plot 绘图对象
	 */
	public void refreshSeriesChildren(ChartData data, Plot plot) {
		plot.refresSeriesChildren(data, this);
	}

}
