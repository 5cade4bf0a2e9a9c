/*
 * Builds a flat bar chart in which each data point gets a ShapeGlyph around the rectangle from the
 * inherited getDataPointShape. The glyph is filled with either a shaded Simulation3DBackground or
 * a plain colour and is bordered with the series line style and colour. It gets a label when the
 * series has label info. Legend markers get the same shading, and the shading flag is stored in an
 * Attr2D element.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.background.Simulation3DBackground;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.data.ChartData;

import java.awt.Color;
import java.io.PrintWriter;

/**
 * 2D柱形图
 *
 */
public class Bar2DPlot extends com.fr.chart.plot.BarPlot {
	private static final long serialVersionUID = 7944953095383884004L;
	
	// 用来表示柱形的面是立体还是平面
	private boolean is3DSimulation = true;
	private boolean isDifColor = false;
	
	/**
	 * 普通柱形图的构造函数
	 */
	public Bar2DPlot() {
		
	}
	
	/**
	 * 构造函数
	 * @param isHorizontal 布局是否是水平的
	 */
	public Bar2DPlot(boolean isHorizontal) {
		// Sets the inherited orientation flag, which is also passed to each Simulation3DBackground
		// built for bars and legend icons.
		super.isHorizontal = isHorizontal;
	}

	/**
	 * 设置2D柱形的样式，是立体还是平面
	 * @param is3DSimulation 如果要返回是立体的，返回true，否则返回false
	 */
	public void set3DSimulation(boolean is3DSimulation) {
		this.is3DSimulation = is3DSimulation;
	} 
	
	/**
	 * 返回2D柱形的样式，是立体还是平面
	 * @return 柱形的样式
	 */
	public boolean is3DSimulation() {
		return this.is3DSimulation;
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
		int seriesCount = plotGlyph.getSeriesSize();
		for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++) {
			DataSeries series = plotGlyph.getSeries(seriesIndex);
			for (int pointIndex = 0; pointIndex < series.getDataPointCount(); pointIndex++) {
				DataPoint point = series.getDataPoint(pointIndex);					
				// The geometry comes from the inherited getDataPointShape, using both axes and the
				// series and point index.
				ShapeGlyph pointGlyph = new ShapeGlyph(this.getDataPointShape(seriesIndex, pointIndex, categoryGlyph, valueGlyph, plotGlyph));
				point.setDrawImpl(pointGlyph);
				
				Color color = this.getDataSeriesCollection().getColor(seriesIndex);
				
				if (this.is3DSimulation) {
					// Alpha is set on the shaded background as well as on the glyph below; the
					// plain colour path sets it only on the glyph.
					Simulation3DBackground simulation3DBackground = new Simulation3DBackground(color, true, this.isHorizontal);
					pointGlyph.setBackground(simulation3DBackground);
					simulation3DBackground.setAlpha(getDataSeriesCollection().getDefaultAlpha());
				} else {
					pointGlyph.setBackground(ColorBackground.getInstance(color));
				}
				// Borders come from the per-series line style and line colour, independent of the
				// fill choice.
				pointGlyph.setBorderStyle(getDataSeriesCollection().getLineStyle(seriesIndex));
				pointGlyph.setBorderColor(getDataSeriesCollection().getLineColor(seriesIndex));
				pointGlyph.setAlpha(getDataSeriesCollection().getDefaultAlpha());
								
				DataLabelInfo labelInfo = null;
				if ((labelInfo = this.getDataSeriesCollection().getDataLabelInfo(seriesIndex)) != null) {
					point.setDataLabel(labelInfo.createDataLabel(point));
				}
			}
		}
	}
	
	/**
	 * 
	 * @param index 系列索引
	 * @return 返回对应索引的LineMarkerIcon
	 */
	protected LineMarkerIcon getLineMarkerIconByIndex(int index) {
		// Replaces the superclass icon background only when shading is on, so legend swatches
		// match the bars.
		LineMarkerIcon markerIcon = super.getLineMarkerIconByIndex(index);		
		if (this.is3DSimulation) {
			markerIcon.setBackground(new Simulation3DBackground(getDataSeriesCollection().getColor(index), true, this.isHorizontal));
		}
		return markerIcon;
	}

	/**
	 * 从xml文件中读取
	 * @param reader xml读取
	 */
	public void readXML(XMLableReader reader) {
		// Only an Attr2D child is handled here. A missing attribute keeps the current value, and
		// any text other than true (ignoring case) reads as false.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
			String is3DSimulation = null;
			if ("Attr2D".equals(tag)) {
				if ((is3DSimulation = reader.getAttr("is3DSimulation")) != null) {
					this.set3DSimulation(Boolean.valueOf(is3DSimulation).booleanValue());
				}
			}
		} 
	}
	
	/**
	 * 将本类写入到xml文件中去
	 * @param writer  xml写入
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		writer.print("<Attr2D");
		// The attribute is always written, even when it holds its default of true.
		writer.print(" is3DSimulation=\"" + this.is3DSimulation + "\"");
		writer.print("/>"); 
	}
}
