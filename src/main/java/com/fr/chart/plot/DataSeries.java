/*
 * Groups the DataPoint objects of one chart series in insertion order, together with an optional
 * drawImpl glyph that renders the series as a whole, such as the FoldLine3D that Line3DPlot
 * attaches. Both draw and getShape handle drawImpl first and the points after it. As a result,
 * points are painted over the series line and their outlines are added to the combined shape.
 */
package com.fr.chart.plot;

import com.fr.chart.core.Glyph;
import com.fr.chart.core.glyph.SoloGlyph;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * 代表一系列DataPoint
 * 
 */

public class DataSeries extends SoloGlyph {

	private static final long serialVersionUID = 6421947917220147755L;

	private int index = 0;

	// 系列名统计
	private String seriesName = null;

	/**
	 * Raw list filled only through addDataPoint, so every element is a DataPoint and the cast in
	 * getDataPoint holds.
	 */
	private List points = new ArrayList();

	// 对应的绘图
	private Glyph drawImpl = null;

	/**
	 * 构造系列
	 * 
	 * @param index
	 *            系列下标
	 */
	public DataSeries(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 设置系列名
	 * 
	 * @param seriesName
	 *            名字
	 */
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	/**
	 * 获取序列名
	 * 
	 * @return 系列名
	 */
	public String getSeriesName() {
		return this.seriesName;
	}

	/**
	 * 设置绘图
	 * 
	 * @param drawImpl
	 *            绘图
	 */
	public void setDrawImpl(Glyph drawImpl) {
		this.drawImpl = drawImpl;
	}

	/**
	 * 获取绘图
	 * 
	 * @return 绘图
	 */
	public Glyph getDrawImpl() {
		return drawImpl;
	}

	/**
	 * 添加数据点
	 * 
	 * @param point
	 *            数据点
	 */
	public void addDataPoint(DataPoint point) {
		points.add(point);

	}

	/**
	 * 获取数据点个数
	 * 
	 * @return 点个数
	 */
	public int getDataPointCount() {
		return points.size();
	}

	/**
	 * 获取数据点
	 * 
	 * @param i
	 *            下标
	 * @return 返回数据点
	 */
	public DataPoint getDataPoint(int i) {
		// Backed by an ArrayList, so an index outside 0 to count-1 throws
		// IndexOutOfBoundsException.
		return (DataPoint) points.get(i);
	}

	/**
	 * The series glyph is painted first so each point lands on top of it; with a null drawImpl
	 * only the points are painted.
	 */
	public void draw(Graphics g) {
		if (drawImpl != null) {
			drawImpl.draw(g);
		}
		int count = getDataPointCount();
		for (int i = 0; i < count; i++) {
			DataPoint point = getDataPoint(i);
			point.draw(g);
		}
	}

	/**
	 * Appends with connect set to false so each piece stays a separate subpath; points without a
	 * shape are skipped, and an empty series with no glyph yields an empty path.
	 */
	public Shape getShape() {
		GeneralPath generalPath = new GeneralPath();
		if (drawImpl != null) {
			generalPath.append(drawImpl.getShape(), false);
		}
		int count = getDataPointCount();
		for (int i = 0; i < count; i++) {
			DataPoint point = getDataPoint(i);
			Shape shape = point.getShape();
			if (shape != null) {
				generalPath.append(shape, false);
			}
		}
		return generalPath;
	}
}
