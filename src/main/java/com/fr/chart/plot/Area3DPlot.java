/*
 * Turns each data series of a category plot into a translucent Area3D slab, placed at a depth
 * offset and drawn through the shared Projection. Each point also gets a 6-pixel circle marker and
 * an optional label. createSeriesGlyph takes the total depth from deep, or from the plot width
 * when deep is -1. It then either puts all series in one slab, stacking their values, or gives
 * each series its own slab further back. Each outline runs left to right along the values, then
 * right to left along a baseline kept in a temporary array.
 */
package com.fr.chart.plot;

import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.Area3D;
import com.fr.data.ChartData;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

public class Area3DPlot extends com.fr.chart.plot.CategoryPlot implements com.fr.chart.math.Plot3D {
	private static final long serialVersionUID = -2168856417697999430L;
	
	// Projection
	private com.fr.chart.math.Projection projection = new Projection();	
	// series间隔宽度占Layout宽度的百分比
	private double seriesIntervalPercent = 1;
	// 如果是自定义deep值，则用这个值表示区域的深度，否则为-1
	private int deep = -1;
	
	public Area3DPlot() {
		this.setBackground(com.fr.base.background.ColorBackground.getInstance(new Color(171, 222, 239)));
		this.getDataSeriesCollection().setDefaultAlpha(0.8f);
	}

	/**
	 * 非堆积时反转系列的绘制顺序。
	 * @return 是否反转系列的绘制顺序
	 */
    public boolean isReserverSeriesPaintOrder() {
        // True when not stacked: later series sit further back (more negative x), so painting them
        // in reverse puts the rearmost slab down first.
        return !this.isStacked;
    }

	/**
	 * 创建表示每一个系列的形状。
	 * @param plotGlyph
	 *            要表示的系类
	 * @param data
	 *            图表数据
	 * @param categoryGlyph
	 *            分类轴
	 * @param valueGlyph
	 *            值轴
	 */
	protected void createSeriesGlyph(PlotGlyph plotGlyph, ChartData data,
			CategoryAxisGlyph categoryGlyph, ValueAxisGlyph valueGlyph) {
		double layoutDeep = this.deep;
		if (this.deep == -1) {
			layoutDeep = plotGlyph.getBounds().getWidth();
		}
		
		if (this.isStacked) {
			// Stacked: one slab is shared by all series, and the depth is split into slab plus
			// gap; e.g. width 300 and percent 1 give deep 150 and x -75, which leaves half the gap
			// in front.
			double deep = layoutDeep / (1 + seriesIntervalPercent);
			double x = -seriesIntervalPercent * deep * 0.5;
			for (int seriesIndex = 0; seriesIndex < plotGlyph.getSeriesSize(); seriesIndex++) {
				DataSeries series = plotGlyph.getSeries(seriesIndex);
				Area3D area = new Area3D(x, deep);
				series.setDrawImpl(area);
				area.setProjection(this.projection);
				area.setColor(this.getDataSeriesCollection().getColor(seriesIndex));
				area.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
				
				// 临时数组用来存放坐标值
				double[] gx = new double[data.getCategoryLabelCount()];
				float x0 = (float) categoryGlyph.getPoint2D(0.0).getX();
				float y0 = (float) valueGlyph.getPoint2D(0.0).getY();
				
				for (int dataIndex = 0; dataIndex < series.getDataPointCount(); dataIndex++) {
					DataPoint point = series.getDataPoint(dataIndex);
					double value = point.getValue();
					float px = (float) categoryGlyph.getPoint2D(dataIndex).getX();
					
					// 计算stack power offset
					double offset = 0;
					// Sums the values of all earlier series at this category; e.g. earlier values
					// 3 and 5 give offset 8, so this series runs from 8 up to value + 8.
					for (int index = seriesIndex - 1; index >= 0; index--) {
						DataSeries prevSeries = plotGlyph.getSeries(index);
						DataPoint prevPiont = prevSeries.getDataPoint(dataIndex);
						offset += prevPiont.getValue();
					}
					
					// The axis-relative y from getPoint2D is shifted by the top of the value axis
					// bounds.
					float py = (float) (valueGlyph.getBounds().getY() + (float) valueGlyph.getPoint2D(value + offset).getY());
                    // The bottom edge sits on top of the stack below; for the first series offset
                    // is 0, so it sits on value 0.
                    gx[dataIndex] = valueGlyph.getBounds().getY() + (float) valueGlyph.getPoint2D(offset).getY();
					if (dataIndex == 0) {
						area.moveTo(px, py);
					} else {
						area.lineTo(px, py);
					}
					// 点图形
                    Point2D p = projection.projectee(px, py, x);
                    point.setShape(new Arc2D.Double(p.getX() - 3, p.getY() - 3, 6, 6, 0,
                            360, Arc2D.PIE));
					
					DataLabelInfo labelInfo = null;
					if ((labelInfo = this.getDataSeriesCollection().getDataLabelInfo(seriesIndex)) != null) {
						point.setDataLabel(labelInfo.createDataLabel(point));
					}
				}
				
				// 返回底部
				for (int index = gx.length - 1; index >= 0; index--) {
					area.lineTo((float) categoryGlyph.getPoint2D(index).getX(), (float) gx[index]);
				}
				
				area.closePath();
			}
		} else {
			int seriesCount = plotGlyph.getSeriesSize();
			// Non-stacked: each series gets its own slab; e.g. width 300, 3 series and percent 1
			// give deep 50.
			double deep = layoutDeep / (seriesCount * (1 + this.getSeriesIntervalPercent()));
			for (int seriesIndex = 0; seriesIndex < plotGlyph.getSeriesSize(); seriesIndex++) {
				DataSeries series = plotGlyph.getSeries(seriesIndex);
				// Each series steps back by deep * (1 + percent), starting half a gap in: with
				// deep 50 and percent 1, series 0, 1 and 2 get x -25, -125 and -225.
				double x = - this.getSeriesIntervalPercent() * deep * (0.5 + seriesIndex) - deep * seriesIndex;
				Area3D area = new Area3D(x, deep);
				series.setDrawImpl(area);
				area.setProjection(this.projection);
				area.setColor(this.getDataSeriesCollection().getColor(seriesIndex));
				area.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
				
				// 临时数组用来存放坐标值
				double[] gx = new double[data.getCategoryLabelCount()];
				float x0 = (float) categoryGlyph.getPoint2D(0.0).getX();
				float y0 = (float) valueGlyph.getPoint2D(0.0).getY();
				
				for (int dataIndex = 0; dataIndex < series.getDataPointCount(); dataIndex++) {
					DataPoint point = series.getDataPoint(dataIndex);
					// In this branch the value is read from ChartData at (seriesIndex, dataIndex)
					// rather than from the point.
					double value = data.getValueAt(seriesIndex, dataIndex).doubleValue();
					// 分类轴
					float px = (float) categoryGlyph.getPoint2D(dataIndex).getX();
					// 值轴
					float py = (float) (valueGlyph.getBounds().getY() + (float) valueGlyph.getPoint2D(value).getY());
                    // Without stacking, every series' bottom edge lies on value 0.
                    gx[dataIndex] = valueGlyph.getBounds().getY() + (float) valueGlyph.getPoint2D(0.0).getY();
					if (dataIndex == 0) {
						area.moveTo(px, py);
					} else {
						area.lineTo(px, py);
					}
					// 点图形
                    Point2D p = projection.projectee(px, py, x);
                    point.setShape(new Arc2D.Double(p.getX() - 3, p.getY() - 3, 6, 6, 0,
                            360, Arc2D.PIE));
					
					DataLabelInfo labelInfo = null;
					if ((labelInfo = this.getDataSeriesCollection().getDataLabelInfo(seriesIndex)) != null) {
						point.setDataLabel(labelInfo.createDataLabel(point));
					}
				}
				
				// 返回底部
				for (int index = gx.length - 1; index >= 0; index--) {
					area.lineTo((float) categoryGlyph.getPoint2D(index).getX(), (float) gx[index]);
				}
				
				area.closePath();
			}
		}
	}

	/**
	 * 创建PlotGlyph这个区域外部的Insets，目的是留出分类轴和值轴的绘制空间
	 * @return 外部的Insets
	 */
	public Insets createOuterIntsets() {
		return new Insets(30, 20, 20, 50);
	}

	/**
	 * 计算分类轴的Category个数
	 * @param categoryGlyph 分类轴
	 * @param data 图表数据
	 */
	protected void setCategoryCount(CategoryAxisGlyph categoryGlyph, ChartData data) {
		// Points sit at getPoint2D(0) through getPoint2D(n - 1), so n labels need n - 1 intervals;
		// e.g. 5 labels give 4. With 0 or 1 label the count passes through unchanged.
		int categoryLable = data.getCategoryLabelCount();
		categoryGlyph.setCategoryCount(categoryLable > 1 ? categoryLable - 1 : categoryLable);
		categoryGlyph.setLabelOffset(0);
	}
	 
	
	/**
	 * 设置Projection
	 * @param projection 3D效果参数
	 */
	public void setProjection(Projection projection) {
		// Areas already built keep the Projection they were given; only glyphs made by a later
		// createSeriesGlyph use the new one.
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
	 * @param deep 深度
	 */
	public void setDeep(int deep) {
		this.deep = deep;
	}
	
	/**
	 * 获取深度
	 * @return 返回深度
	 */
	public int getDeep() {
		return this.deep;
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
	 * 读取。
	 * @param reader XMLableReader
	 */
	public void readXML(com.fr.base.xml.XMLableReader reader) {
		// After the superclass handles the node, a Projection child replaces the whole projection.
		// An Area3DAttr child sets whichever of its attributes are present, and a malformed number
		// throws NumberFormatException.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tag = reader.getTagName();		
			if ("Projection".equals(tag)) {
				this.projection = (Projection) reader.readXMLObject(new Projection());
			} else if ("Area3DAttr".equals(tag)) {
				String sp = null;
				if ((sp = reader.getAttr("seriesIntervalPercent")) != null) {
					this.seriesIntervalPercent = Double.parseDouble(sp);
				}
				String deep = null;
				if ((deep = reader.getAttr("deep")) != null) {
					this.deep = Integer.parseInt(deep);
				}
			}				
		} 
	}
	
	 /**
	   * Writes the XML of this object to a print writer
	   * @param  writer The print writer.
	   */
	 public void writeXML(java.io.PrintWriter writer) {
	 	super.writeXML(writer);
	 	// Uses the same tag and attribute names that readXML looks for, so a written plot reads
	 	// back with its depth, gap and projection.
	 	writer.print("<Area3DAttr seriesIntervalPercent=\"" + this.seriesIntervalPercent + "\"");
	 	if (this.deep != -1) {
	 		writer.print(" deep=\"" + this.deep + "\"");
	 	}
	 	writer.print("/>");
	 	if (this.projection != null) {
	 		this.projection.writeXML(writer);
	 	}
	 }
	 
	 /**
	  * 克隆。
	  * @return 克隆对象
	  * @throws CloneNotSupportedException 
	  */
	public Object clone() throws CloneNotSupportedException {
		// Gives the copy its own Projection clone so changing one plot's projection settings does
		// not touch the other.
		Area3DPlot plot = (Area3DPlot) super.clone();
		if (this.projection != null) {
			plot.projection = (Projection) this.projection.clone();
		}
		return plot;
	}
}
