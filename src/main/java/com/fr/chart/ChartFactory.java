/*
 * Static builders, each creating one Plot subtype, applying the given options and wrapping the
 * plot in a new Chart. The percentage option on the bar, line and area builders follows a single
 * pattern: the plot's percentage flag is set, and the value axis and default data labels both use
 * a "0%" format. Some builders also set a default fill transparency on the series collection. No
 * builder checks its numeric arguments.
 */
package com.fr.chart;

import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.plot.Area3DPlot;
import com.fr.chart.plot.AreaPlot;
import com.fr.chart.plot.Bar2DPlot;
import com.fr.chart.plot.Bar3DPlot;
import com.fr.chart.plot.Line3DPlot;
import com.fr.chart.plot.LinePlot;
import com.fr.chart.plot.MeterPlot;
import com.fr.chart.plot.MixPlot;
import com.fr.chart.plot.Pie3DPlot;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RadarPlot;
import com.fr.chart.plot.RangePlot;
import com.fr.chart.plot.StockPlot;
import com.fr.chart.plot.XYScatterPlot;

import java.util.Map;

/**
 * 图表创建工具类
 */
public abstract class ChartFactory {
	/**
	 * 返回一个行内柱形图对象.
	 * 
	 * @param Horizontal
	 *            是否水平放置
	 * @param stacked
	 *            是否堆积放置多个系列，如果不堆积则多个系列按类别排列
	 * @param percentage
	 *            是否是百分比
	 * @return Chart对象
	 * 
	 */
	public static Chart createBar2DChart(boolean Horizontal, boolean stacked,
			boolean percentage) {
		Bar2DPlot bar2DPlot = new Bar2DPlot();

		// setting ValueAxis accroding to if plot is horizontal
		bar2DPlot.setHorizontal(Horizontal);
		bar2DPlot.setStacked(stacked);
		// A 2D bar sets series overlap to 1 only when stacked, whereas the 3D bar below sets it in
		// every case.
		if (stacked) {
			bar2DPlot.setSeriesOverlapPercent(1);
		}

		bar2DPlot.setPercentage(percentage);
		if (percentage) {
			// The "0%" pattern multiplies by 100 and rounds, so a value of 0.256 shows as 26% on
			// both the axis and the data labels.
			bar2DPlot.getValueAxis().setFormat(new java.text.DecimalFormat("0%"));

			DataLabelInfo dataLabelInfo = new DataLabelInfo();
			dataLabelInfo.setFormat(new java.text.DecimalFormat("0%"));
			bar2DPlot.getDataSeriesCollection().setDefaultDataLabelInfo(
					dataLabelInfo);
		}

		return new Chart(bar2DPlot);
	}

	/**
	 * 返回一个行内3D柱形图对象.
	 * 
	 * @param Horizontal
	 *            是否水平放置
	 * @param stacked
	 *            是否堆积放置多个系列，如果不堆积则多个系列按类别排列
	 * @param percentage
	 *            是否是百分比
	 * @return Chart对象
	 * 
	 */
	public static Chart createBar3DChart(boolean Horizontal, boolean stacked,
			boolean percentage) {
		Bar3DPlot bar3DPlot = new Bar3DPlot();

		// setting ValueAxis accroding to if plot is horizontal
		bar3DPlot.setHorizontal(Horizontal);
		bar3DPlot.setStacked(stacked);
		bar3DPlot.setSeriesOverlapPercent(1);

		bar3DPlot.setPercentage(percentage);
		if (percentage) {
			bar3DPlot.getValueAxis().setFormat(new java.text.DecimalFormat("0%"));

			DataLabelInfo dataLabelInfo = new DataLabelInfo();
			dataLabelInfo.setFormat(new java.text.DecimalFormat("0%"));
			bar3DPlot.getDataSeriesCollection().setDefaultDataLabelInfo(
					dataLabelInfo);
		}

		return new Chart(bar3DPlot);
	}

	/**
	 * 返回一个行内2D饼图对象.
	 * 
	 * @param separatePercent
	 *            分离百分比
	 * @return Chart对象
	 * 
	 */
	public static Chart createPieChart(int separatePercent) {
		PiePlot piePlot = new PiePlot();
		// separatePercent is passed through unchanged, with no range check.
		piePlot.setSeparatePercent(separatePercent);
		return new Chart(piePlot);
	}

	/**
	 * 返回一个行内3D饼图对象.
	 * 
	 * @param separatePercent
	 *            分离百分比
	 * @return Chart对象
	 * 
	 */
	public static Chart createPie3DChart(int separatePercent) {
		// The 3D pie is held as a PiePlot so the same setter can be used.
		PiePlot piePlot = new Pie3DPlot();
		piePlot.setSeparatePercent(separatePercent);
		return new Chart(piePlot);
	}

	/**
	 * 返回一个行内折线图对象.
	 * 
	 * @param stacked
	 *            是否堆积
	 * @param showMarker
	 *            是否显示标记图标
	 * @param percentage
	 *            是否是百分比
	 * @return Chart对象
	 * 
	 */
	public static Chart createLineChart(boolean stacked, boolean showMarker,
			boolean percentage) {
		LinePlot linePlot = new LinePlot();

		linePlot.setStacked(stacked);
		linePlot.setShowMarker(showMarker);

		linePlot.setPercentage(percentage);
		if (percentage) {
			linePlot.getValueAxis().setFormat(new java.text.DecimalFormat("0%"));

			DataLabelInfo dataLabelInfo = new DataLabelInfo();
			dataLabelInfo.setFormat(new java.text.DecimalFormat("0%"));
			linePlot.getDataSeriesCollection().setDefaultDataLabelInfo(
					dataLabelInfo);
		}

		return new Chart(linePlot);
	}

	/**
	 * 返回一个行内3D折线图对象.
	 * 
	 * @return Chart对象
	 * 
	 */
	public static Chart createLine3DChart() {
		Line3DPlot line3dPlot = new Line3DPlot();

		return new Chart(line3dPlot);
	}

	/**
	 * 返回一个行内混合图对象.
	 * 
	 * @return Chart对象
	 * 
	 */
	public static Chart createMixChart() {
		MixPlot mixPlot = new MixPlot();
		// The map is taken from the MixPlot and filled in place, with keys 0, 1 and 2 mapped to
		// bar, line and bar plots.
		final Map plotMap = mixPlot.getPlotMap();

		Plot tmpPlot = new Bar2DPlot();
		plotMap.put(new Integer(0), tmpPlot);

		tmpPlot = new LinePlot();
		plotMap.put(new Integer(1), tmpPlot);

		tmpPlot = new Bar2DPlot();
		plotMap.put(new Integer(2), tmpPlot);

		return new Chart(mixPlot);
	}

	/**
	 * 返回一个行内面积图对象.
	 * 
	 * @param stacked
	 *            是否堆积
	 * @param percentage
	 *            是否是百分比
	 * @return Chart对象
	 * 
	 */
	public static Chart createAreaChart(boolean stacked, boolean percentage) {
		AreaPlot areaPlot = new AreaPlot();
		// Area charts get a default alpha of 0.6; the 3D area builder below sets no alpha.
		areaPlot.getDataSeriesCollection().setDefaultAlpha(0.6f);

		areaPlot.setStacked(stacked);

		areaPlot.setPercentage(percentage);
		if (percentage) {
			areaPlot.getValueAxis().setFormat(new java.text.DecimalFormat("0%"));

			DataLabelInfo dataLabelInfo = new DataLabelInfo();
			dataLabelInfo.setFormat(new java.text.DecimalFormat("0%"));
			areaPlot.getDataSeriesCollection().setDefaultDataLabelInfo(
					dataLabelInfo);
		}

		return new Chart(areaPlot);
	}

	/**
	 * 返回一个行内3D面积图对象.
	 * 
	 * @param stacked
	 *            是否堆积
	 * @param percentage
	 *            是否是百分比
	 * @return Chart对象
	 * 
	 */
	public static Chart createArea3DChart(boolean stacked, boolean percentage) {
		Area3DPlot area3dPlot = new Area3DPlot();

		area3dPlot.setStacked(stacked);

		area3dPlot.setPercentage(percentage);
		if (percentage) {
			area3dPlot.getValueAxis().setFormat(new java.text.DecimalFormat("0%"));

			DataLabelInfo dataLabelInfo = new DataLabelInfo();
			dataLabelInfo.setFormat(new java.text.DecimalFormat("0%"));
			area3dPlot.getDataSeriesCollection().setDefaultDataLabelInfo(
					dataLabelInfo);
		}

		return new Chart(area3dPlot);
	}

	/**
	 * 返回一个行内仪表图对象.
	 * 
	 * @return Chart对象
	 * 
	 */
	public static Chart createMeterChart() {
		MeterPlot meterPlot = new MeterPlot();

		return new Chart(meterPlot);
	}

	/**
	 * 返回一个行内范围图对象.
	 * 
	 * @return Chart对象
	 * 
	 */
	public static Chart createRangeChart() {
		Plot rangePlot = new RangePlot();
		// The range chart uses the same 0.6 default alpha as the 2D area chart.
		rangePlot.getDataSeriesCollection().setDefaultAlpha(0.6f);

		return new Chart(rangePlot);
	}

	/**
	 * 返回一个XY散点图对象.
	 * 
	 * @param showMarker
	 *            是否显示标记图标
	 * @param showLine
	 *            是否显示标记连线
	 * @return Chart对象
	 * 
	 */
	public static Chart createXYScatterChart(boolean showMarker, boolean showLine) {
		XYScatterPlot xyScatterPlot = new XYScatterPlot();

		xyScatterPlot.setShowMarker(showMarker);
		xyScatterPlot.setShowLine(showLine);

		return new Chart(xyScatterPlot);
	}

	/**
	 * 返回一个行内雷达图对象.
	 * 
	 * @param showLine
	 *            是否显示标记连线
	 * @param showMarker
	 *            是否显示标记图标
	 * @param filled
	 *            是否填充图案
	 * @return Chart对象
	 * 
	 */
	public static Chart createRadarChart(boolean showLine, boolean showMarker,
			boolean filled) {
		RadarPlot radarPlot = new RadarPlot();

		radarPlot.setShowLine(showLine);
		radarPlot.setShowMarker(showMarker);
		radarPlot.setFilled(filled);

		// Only a filled radar gets the 0.5 default alpha; an unfilled one keeps the collection's
		// default.
		if (filled) {
			radarPlot.getDataSeriesCollection().setDefaultAlpha(0.5f);
		}

		return new Chart(radarPlot);
	}

	/**
	 * 返回一个行内股票图对象.
	 * 
	 * @param subType
	 *            分类
	 * @return Chart对象
	 * 
	 */
	public static Chart createStockChart(int subType) {
		StockPlot stockPlot = new StockPlot();

		// subType is stored unchanged; its meaning is left to StockPlot.
		stockPlot.setSubType(subType);
		return new Chart(stockPlot);
	}
}
