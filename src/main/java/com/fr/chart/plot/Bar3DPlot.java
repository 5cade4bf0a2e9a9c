/*
 * Builds a 3D bar chart: each data point's flat rectangle from the inherited getDataPointShape is
 * extruded into a Cubic at a depth offset x with a given depth, drawn through one shared
 * Projection. With cascade on and stacking off, each series gets its own row along the depth;
 * otherwise all series share one row. The total depth is the deep field, or the plot width when
 * deep is -1. Settings round-trip through an Attr3D element plus a Projection element, and clone
 * gives the copy its own Projection.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.chart.math.Plot3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.Cubic;
import com.fr.data.ChartData;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

/**
 * 3D柱形图
 *
 */
public class Bar3DPlot extends BarPlot implements Plot3D {
	private static final long serialVersionUID = 3019714978415207642L;
	
    // 是否用正方体绘制
    private boolean isCubic3D = false;
    // 3维效果参数
    private Projection projection = new Projection();
    // 是否后面的系列覆盖前面的系列柱形
    private boolean isCascade = true;
    // 深度
    private int deep = -1;
    // series间隔宽度占Layout宽度的百分比
    private double seriesIntervalPercent = 0;
	
	/**
	 * 构造方法
	 */
	public Bar3DPlot() {
		this.setBackground(ColorBackground.getInstance(new Color(171, 222, 239)));
	}
	
	/**
	 * 设置各个系列的柱是否按深度依次排开，如果是堆积柱形图，此属性无效
	 * @param isCascade 是否串联
	 */
	public void setIsCascade(boolean isCascade) {
		this.isCascade = isCascade;
	}
	
	/**
	 * 返回各个系列的柱是否按深度依次排开，如果是堆积柱形图，此属性无效
	 * @return 是否串联
	 */
	public boolean isCascade() {
		return this.isCascade;
	}
	
	/**
	 * 设置系列间隔，百分比
	 * @param seriesIntervalPercent 间隔百分比
	 */
	public void setSeriesIntervalPercent(double seriesIntervalPercent) {
		this.seriesIntervalPercent = seriesIntervalPercent;
	}
	
	/**
	 * 获取系列间隔百分比
	 * @return 返回系列间隔
	 */
	public double getSeriesIntervalPercent() {
		return this.seriesIntervalPercent;
	}
	
	/**
	 * 设置柱形是否呈正方体状
	 * @param isCubic3D 是否呈正方体状
	 */
	public void setIsCubic3D(boolean isCubic3D) {
		this.isCubic3D = isCubic3D;
	}
	
	/**
	 * 返回柱形是否呈正方体状
	 * @return 是否是正方体
	 */
	public boolean isCubic3D() {
		return this.isCubic3D;
	}
	
	/**
	 * 设置Projection
	 * @param projection 3D效果参数
	 */
	public void setProjection(Projection projection) {
		this.projection = projection;
	}
	
	/**
	 * 获取Projection
	 * @return 返回Projection
	 */
	public Projection getProjection() {
		return this.projection;
	}
	
	/**
	 * 设置深度
	 * @param depth 深度
	 */
	public void setDeep(int depth) {
		this.deep = depth;
	}
	
	/**
	 * 获取深度
	 * @return 返回深度
	 */
	public int getDeep() {
		return this.deep;
	}
	
    /**
	 * 串联且非堆积时反转系列的绘制顺序。
	 * @return 是否反转系列的绘制顺序
	 */
    public boolean isReserverSeriesPaintOrder() {
		// Equivalent to isCascade && !isStacked, the same test that picks the per-series row
		// layout, where higher series indexes sit further back.
		return !(!isCascade || this.isStacked);
	}
	
	/**
	 * 创建PlotGlyph这个区域外部的Insets，目的是留出分类轴和值轴的绘制空间
	 * @return 外部的Insets
	 */
	public Insets createOuterIntsets() {
		// Fixed margins of 30 top, 20 left, 20 bottom and 50 right.
		return new Insets(30, 20, 20, 50);
	}
	
	/**
	 * 创建表示每一个系列的形状。
	 * @param plotGlyph 要表示的系类
	 * @param data 图表数据
	 * @param categoryGlyph 分类轴
	 * @param valueGlyph 值轴
	 */
	protected void createSeriesGlyph(PlotGlyph plotGlyph, ChartData data,
			CategoryAxisGlyph categoryGlyph, ValueAxisGlyph valueGlyph) {
		double layoutDeep = this.deep;
		if (this.deep == -1) {
			layoutDeep = plotGlyph.getBounds().getWidth();
		}
		
		// Stacked bars always share one row, whatever isCascade says.
		if (this.isCascade && !this.isStacked) {	
			int seriesCount = plotGlyph.getSeriesSize();
            // 计算每个系列的深度
			double deep = layoutDeep / (seriesCount * (1 + this.seriesIntervalPercent));
			// Builds from the last series down; each series' position depends only on its index,
			// so the loop order changes only the order of creation.
			for (int seriesIndex = seriesCount - 1; seriesIndex >= 0; seriesIndex--) {
				DataSeries series = plotGlyph.getSeries(seriesIndex);
				Color color = this.getDataSeriesCollection().getColor(seriesIndex);
				
				// Each row steps back by deep * (1 + percent), starting half a gap in: deep 100
				// and percent 0 give x 0, -100 and -200 for series 0, 1 and 2.
				double x = - this.seriesIntervalPercent * deep * (0.5 + seriesIndex) - deep * seriesIndex;
				for (int pointIndex = 0; pointIndex < series.getDataPointCount(); pointIndex++) {
					DataPoint point = series.getDataPoint(pointIndex);

					// 每个柱的矩形区域
					Rectangle2D rect = this.getDataPointShape(seriesIndex, pointIndex, categoryGlyph, valueGlyph, plotGlyph);
					// The flat rectangle supplies x, y, width and height; x and deep place the
					// cube along the depth axis.
					Cubic s = new Cubic(rect.getX(), rect.getY(),
							x, 
							rect.getWidth(), rect.getHeight(),
							deep);
					s.setBackground(ColorBackground.getInstance(color));
					// All cubes hold the same Projection instance, so replacing it later via
					// setProjection does not reach cubes already built.
					s.setProjection(this.getProjection());
					s.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
					point.setDrawImpl(s);
					
					// 如果要显示
					DataLabelInfo labelInfo = null;
					if ((labelInfo = this.getDataSeriesCollection().getDataLabelInfo(seriesIndex)) != null) {
						point.setDataLabel(labelInfo.createDataLabel(point));
					}
				}
			}
		} else {
			// Shared row: e.g. width 300 and percent 0.5 give deep 200 and x -50, which leaves
			// half the gap in front; with the default 0 the row fills the whole depth at x 0.
			double deep = layoutDeep / (1 + this.seriesIntervalPercent);
			double x = - this.seriesIntervalPercent * deep * 0.5;
            int seriesCount = plotGlyph.getSeriesSize();
			for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++) {
				DataSeries series = plotGlyph.getSeries(seriesIndex);
				Color color = this.getDataSeriesCollection().getColor(seriesIndex);

				for (int pointIndex = 0; pointIndex < series.getDataPointCount(); pointIndex++) {
					DataPoint point = series.getDataPoint(pointIndex);
					
					Rectangle2D rect = this.getDataPointShape(seriesIndex, pointIndex, categoryGlyph, valueGlyph, plotGlyph);
					Cubic s = new Cubic(rect.getX(), rect.getY(),
							x, 
							rect.getWidth(), rect.getHeight(),
							deep);
					s.setBackground(ColorBackground.getInstance(color));
					s.setProjection(this.getProjection());
					s.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
					point.setDrawImpl(s);
					
					// 如果要显示
					DataLabelInfo labelInfo = null;
					if ((labelInfo = this.getDataSeriesCollection().getDataLabelInfo(seriesIndex)) != null) {
						point.setDataLabel(labelInfo.createDataLabel(point));
					}
				}
			}
		}
	}

	/**
	 * 读取。
	 * @param reader XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		// Each Attr3D attribute is optional and keeps its current value when absent. A Projection
		// child replaces the whole projection, and a malformed number throws
		// NumberFormatException.
		super.readXML(reader);
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
			String isCubic3D = null;
			String isCascade = null;
			String seriesPercent = null;
			String deep = null;
			if ("Attr3D".equals(tag)) {
				if ((isCubic3D = reader.getAttr("isCubic3D")) != null) {
					this.setIsCubic3D(Boolean.valueOf(isCubic3D).booleanValue());
				}
				if ((isCascade = reader.getAttr("isCascade")) != null) {
					this.setIsCascade(Boolean.valueOf(isCascade).booleanValue());
				}
				if ((seriesPercent = reader.getAttr("seriesIntervalPercent")) != null) {
					this.setSeriesIntervalPercent(Double.valueOf(seriesPercent).doubleValue());
				}
				if ((deep = reader.getAttr("deep")) != null) {
					this.setDeep(Integer.parseInt(deep));
				}
			} else if ("Projection".equals(tag)) {
				this.setProjection((Projection) reader.readXMLObject(new Projection()));
			}
        } 
	}
	
	 /**
	   * Writes the XML of this object to a print writer
	   * @param  writer The print writer.
	   */
	 public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
	 	writer.print("<Attr3D");
	 	writer.print(" isCubic3D=\"" + this.isCubic3D + "\"");
	 	writer.print(" isCascade=\"" + this.isCascade + "\"");
	 	writer.print(" seriesIntervalPercent=\"" + this.seriesIntervalPercent + "\"");
	 	// deep is written only when it is custom, matching the -1 that readXML leaves when the
	 	// attribute is missing.
	 	if (this.deep != -1) {
	 		writer.print(" deep=\"" + this.deep + "\"");
	 	}
	 	writer.print("/>"); 
		if (this.getProjection() != null) {
			this.getProjection().writeXML(writer);
		}
	 }
	 
	/**
	 * 克隆
	 * @return 克隆对象
	 * @throws CloneNotSupportedException 
	 */
	public Object clone() throws CloneNotSupportedException {
		Bar3DPlot plot = (Bar3DPlot) super.clone();
		// Gives the copy its own Projection clone so the two plots do not share one.
		if (this.projection != null) {
			plot.projection = (Projection) this.projection.clone();
		}
		return plot;
	}
}
