/*
 * Base for charts laid out along a category axis and a value axis. It owns the two axis models and
 * builds glyphs for them in order. createAxisChildren creates the glyphs (3D ones on a Cubic when
 * the plot is a Plot3D) and loads labels and the value range. refreshAxisBounds then fits the
 * glyphs to the plot bounds, and refresSeriesChildren hands both to the subclass's
 * createSeriesGlyph. addSeries2Plot turns each value into a share of its category when
 * isPercentage is set. readXML and writeXML persist the flags in a CateAttr element followed by
 * the two axes.
 */
package com.fr.chart.plot;

import com.fr.base.background.IntervalColorBackground;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.core.glyph.CategoryAxis3DGlyph;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxis3DGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.chart.math.Plot3D;
import com.fr.chart.shape3d.Cubic;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Insets;
import java.io.PrintWriter;

public abstract class CategoryPlot extends Plot {
	private static final long serialVersionUID = 6344220409249871761L;
	// Plot与plot间间距
	public static final double GAP_BETWEEN_PLOTS = 1;

	/**
	 * The axis models are persisted and cloned; the matching glyph fields are rebuilt from them on
	 * each createAxisChildren call.
	 */
	protected CategoryAxis categoryAxis;
	protected CategoryAxisGlyph categoryAxisGlyph = null;

	protected ValueAxis valueAxis;
	protected ValueAxisGlyph valueAxisGlyph = null;

	private boolean isPercentage = false; // 是否percentage plot，即百分比plot
	protected boolean isStacked = false; // 是否stack plot，即堆积图
	private boolean bgStagger = false;
	private Color bgColor = Color.white; // 默认bg颜色
	/**
	 * 构造函数
	 */
	public CategoryPlot() {
		categoryAxis = new CategoryAxis();
		valueAxis = new ValueAxis();
	}

	/**
	 * Plot中添加序列
	 * 
	 * @param data
	 *            数据模型
	 * @param plotGlyph
	 *            plot对象
	 */
	public void addSeries2Plot(ChartData data, PlotGlyph plotGlyph) {
		// 百分比图表
		if (isPercentage) {
			// Per-category totals across all series; e.g. values 2, 3 and 5 sum to 10 and give
			// shares 0.2, 0.3 and 0.5.
			double[] sums = new double[data.getCategoryLabelCount()];
			for (int categoryIndex = 0, count = data.getCategoryLabelCount(); categoryIndex < count; categoryIndex++) {
				sums[categoryIndex] = 0;
				for (int seriesIndex = 0, sCount = data.getSeriesCount(); seriesIndex < sCount; seriesIndex++) {
					sums[categoryIndex] += data.getValueAt(seriesIndex,
							categoryIndex).doubleValue();
				}
			}
			int seriesCount = data == null ? 0 : data.getSeriesCount();
			for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++) {
				// Builds one DataSeries per data series and adds it to the plot before its points
				// are filled; each point's index is its category index.
				DataSeries ds = new DataSeries(seriesIndex);
				ds.setSeriesName(Utils.objectToString(data
						.getSeriesLabel(seriesIndex)));
				plotGlyph.addSeries(ds);
				for (int categoryIndex = 0; categoryIndex < data
						.getCategoryLabelCount(); categoryIndex++) {
					// A category that sums to nearly zero gets 0 for its points instead of being
					// divided by that sum; the other categories keep their shares.
					DataPoint dp = new DataPoint(categoryIndex, Utils
							.objectToString(data.getCategoryLabel(categoryIndex)),
							Utils.objectToString(data.getSeriesLabel(seriesIndex)),
							Math.abs(sums[categoryIndex]) < 1E-12 ? 0 : data.getValueAt(seriesIndex, categoryIndex).doubleValue()
									/ sums[categoryIndex]);
					ds.addDataPoint(dp);
				}
			}
		} else {
			super.addSeries2Plot(data, plotGlyph);
		}
	}

	/**
	 * 创建Axis以及plot的子对象
	 * 
	 * @param data
	 *            数据模型
	 * @param plotGlyph
	 *            plot对象
	 */
	public void createAxisChildren(ChartData data, PlotGlyph plotGlyph) {
		// A 3D plot draws its axes on a Cubic that covers the whole plot bounds and uses the
		// plot's projection and depth.
		if (this instanceof Plot3D) {
			Plot3D plot3D = (Plot3D) this;
			double w = plotGlyph.getBounds().getWidth();
			double h = plotGlyph.getBounds().getHeight();
			Cubic cubic = new Cubic(0, 0, w, h);
			plotGlyph.addGlyph(cubic);

			cubic.setProjection(plot3D.getProjection());
			cubic.setInfo(this.getInfo());
			int deep = plot3D.getDeep();
			// -1 表示自动深度，取plot宽度
			if (deep == -1) {
				deep = (int) w;
			}
			cubic.setDeep(deep);

			// Set Covers
			byte[] planes = { 5, 2, 1 };

			cubic.setCovers(planes);

			categoryAxisGlyph = new CategoryAxis3DGlyph(categoryAxis, cubic);
			valueAxisGlyph = new ValueAxis3DGlyph(valueAxis, cubic);
		} else {
			categoryAxisGlyph = new CategoryAxisGlyph(categoryAxis);
			valueAxisGlyph = new ValueAxisGlyph(valueAxis);
		}

		// Both glyphs join the plot before their labels are measured.
		plotGlyph.addGlyph(categoryAxisGlyph);
		plotGlyph.addGlyph(valueAxisGlyph);

		// Goes through the overridable setCategoryCount hook, which by default uses the number of
		// category labels.
		this.setCategoryCount(categoryAxisGlyph, data);

		for (int i = 0, count = data.getCategoryLabelCount(); i < count; i++) {
			categoryAxisGlyph.addCategoryLabel(data.getCategoryLabel(i));
		}

		// Label widths are applied only when positive, so the axis keeps its own width when the
		// labels measure nothing.
		double labelWidth = categoryAxisGlyph.getMaxLabelWidth(categoryAxisGlyph);
		if (labelWidth > 0) {
			categoryAxisGlyph.setAxisLabelWidth(labelWidth);
		}
		// Percentage plots fix the value range to 0..1 because each point is a share. Other plots
		// take the range from the data, with the maximum padded by getMaxValueFromData.
		if (isPercentage) {
			valueAxisGlyph.initMinMaxValue(0, 1.0);
		} else {
			valueAxisGlyph.initMinMaxValue(getMinValueFromData(data),
					getMaxValueFromData(data));
		}

		labelWidth = valueAxisGlyph.getMaxLabelWidth(valueAxisGlyph);
		if (labelWidth > 0) {
			valueAxisGlyph.setAxisLabelWidth(labelWidth);
		}
	}

	/**
	 * 刷新Axis绑定
	 * 
	 * @param data
	 *            数据模型
	 * @param plotGlyph
	 *            plot对象
	 */
	public void refreshAxisBounds(ChartData data, PlotGlyph plotGlyph) {
		// Depends on the glyphs made by createAxisChildren; if called before it, both fields are
		// still null.
		categoryAxisGlyph.init(plotGlyph.getBounds());
		refreshBounds(categoryAxisGlyph, categoryAxisGlyph.getAxisLabelWidth(),
				plotGlyph);
		categoryAxisGlyph.calculateUnit();

		valueAxisGlyph.init(plotGlyph.getBounds());
		refreshBounds(valueAxisGlyph, valueAxisGlyph.getAxisLabelWidth(),
				plotGlyph);
		// The background below reads the value glyph's unit and unit length, so it is built after
		// the range is set again.
		if (isPercentage) {
			valueAxisGlyph.initMinMaxValue(0, 1.0);
		} else {
			valueAxisGlyph.initMinMaxValue(getMinValueFromData(data),
					 getMaxValueFromData(data));
		}
		
		// When bgStagger is on, the plot background is replaced by an IntervalColorBackground
		// aligned with the value axis position, unit and unit length.
		if (getbgStagger()) {
			// 获得背景对象
			IntervalColorBackground bg = new IntervalColorBackground();
			bg.setColor(getBgColor());
			bg.setPosition(valueAxis.getPosition());
			bg.setUnit(valueAxisGlyph.getUnit());
			bg.setUnitLen(valueAxisGlyph.getUnitLen());
			// 设置plot背景
			getInfo().setBackground(bg);
		}
	}

	/**
	 * Passes the glyphs made by createAxisChildren to the subclass's createSeriesGlyph, so this
	 * must run after that call.
	 */
	public void refresSeriesChildren(ChartData data, PlotGlyph plotGlyph) {
		createSeriesGlyph(plotGlyph, data, categoryAxisGlyph, valueAxisGlyph);
	}

	/**
	 * 产生Series Glyph
	 * 
	 * @param plot
	 *            plot对象
	 * @param data
	 *            数据模型
	 * @param cateAxis
	 *            类别轴
	 * @param valueAxis
	 *            值轴
	 */
	protected abstract void createSeriesGlyph(PlotGlyph plot, ChartData data,
			CategoryAxisGlyph cateAxis, ValueAxisGlyph valueAxis);

	/**
	 * Hook that subclasses may override to give the category axis a count other than the number of
	 * labels.
	 */
	protected void setCategoryCount(CategoryAxisGlyph cateAxis, ChartData data) {
		cateAxis.setCategoryCount(data.getCategoryLabelCount());
	}

	/**
	 * 获取类别轴
	 * 
	 * @returns 类别轴
	 */
	public CategoryAxis getCategoryAxis() {
		return this.categoryAxis;
	}

	/**
	 * 设置类别轴
	 * 
	 * @param axis
	 *            类别轴
	 */
	public void setCategoryAxis(CategoryAxis axis) {
		this.categoryAxis = axis;
	}

	/**
	 * 设置类别坐标轴Glyph
	 * 
	 * @param cateAxis
	 *            类别坐标轴Glyph
	 */
	public void setCategoryAxisGlyph(CategoryAxisGlyph cateAxis) {
		this.categoryAxisGlyph = cateAxis;
	}

	/**
	 * 获取类别坐标轴Glyph
	 * 
	 * @return 类别坐标轴Glyph
	 */
	public CategoryAxisGlyph getCategoryAxisGlyph() {
		return this.categoryAxisGlyph;
	}

	/**
	 * 获取值轴
	 * 
	 * @returns 值轴
	 */
	public ValueAxis getValueAxis() {
		return this.valueAxis;
	}

	/**
	 * 设置值轴
	 * 
	 * @param axis
	 *            值轴
	 */
	public void setValueAxis(ValueAxis axis) {
		this.valueAxis = axis;
	}

	/**
	 * 设置值坐标轴Glyph
	 * 
	 * @param valueAxis
	 *            值坐标轴Glyph
	 */
	public void setValueAxisGlyph(ValueAxisGlyph valueAxis) {
		this.valueAxisGlyph = valueAxis;
	}

	/**
	 * 获取值坐标轴Glyph
	 * 
	 * @return 值坐标轴Glyph
	 */
	public ValueAxisGlyph getValueAxisGlyph() {
		return this.valueAxisGlyph;
	}

	/**
	 * 是否stack图表
	 * 
	 * @return 该plot是否是stack plot
	 */
	public boolean isStacked() {
		return this.isStacked;
	}

	/**
	 * 设置是否stack图表
	 * 
	 * @param isStacked
	 *            是否stack图表
	 */
	public void setStacked(boolean isStacked) {
		this.isStacked = isStacked;
	}

	/**
	 * 是否PercentageChart 百分比Plot
	 * 
	 * @param b
	 */
	public void setPercentage(boolean b) {
		this.isPercentage = b;
	}

	/**
	 * 是否percentage plot
	 * 
	 * @return 是否percentage plot
	 */
	public boolean isPercentage() {
		return this.isPercentage;
	}
	
	public void setbgStagger(boolean b) {
		this.bgStagger = b;
	}
	
	public boolean getbgStagger() {
		return this.bgStagger;
	}
	
	public void setBgColor(Color bgcolor) {
		this.bgColor = bgcolor;
	}
	
	public Color getBgColor() {
		return this.bgColor;
	}

	/**
	 * 产生四周留白
	 */
	public Insets createOuterIntsets() {
		// java.awt.Insets takes top, left, bottom and right in that order, so this leaves 10 above
		// and 20 on each of the other three sides.
		return new Insets(10, 20, 20, 20);
	}

	/**
	 * 获得最大值
	 */
	public double getMaxValueFromData(ChartData data) {
		// Starts at 0, so data with no positive value or total gives a maximum of 0.
		double result = 0;
		// Stacked plots need the tallest stack; e.g. categories totalling 40 and 60 give 60 * 1.1
		// = 66.
		if (this.isStacked) {
			for (int categoryIndex = 0; categoryIndex < data.getCategoryLabelCount(); categoryIndex++) {
				double valueInCategory = 0;
				for (int seriesIndex = 0; seriesIndex < data.getSeriesCount(); seriesIndex++) {
					valueInCategory += data.getValueAt(seriesIndex,
							categoryIndex).doubleValue();
				}
				result = (valueInCategory > result) ? valueInCategory : result;
			}
		} else {
			// Unstacked plots use the largest single value; e.g. 50 becomes 55 after the padding
			// below.
			for (int categoryIndex = 0; categoryIndex < data.getCategoryLabelCount(); categoryIndex++) {
				for (int seriesIndex = 0; seriesIndex < data.getSeriesCount(); seriesIndex++) {
					result = (data.getValueAt(seriesIndex, categoryIndex)
							.doubleValue() > result) ? data
							.getValueAt(seriesIndex, categoryIndex)
							.doubleValue() : result;
				}
			}
		}

		return result * 1.1;
	}

	/**
	 * Returns false as soon as valueSignal[0] is positive, and true only when valueSignal[2] is
	 * positive and valueSignal[1] is zero; every other case returns false. The array needs at
	 * least three entries.
	 */
	protected boolean startFromZero(int[] valueSignal) {
		if (valueSignal[0] > 0) {
			return false;
		}

		// 是否负值
		if (valueSignal[2] > 0 && valueSignal[1] == 0) {
			return true;
		}

		// 是否正值
		if (valueSignal[1] > 0) {
		}
		return false;
	}

	protected String valueString(Number v) {
		return null;
	}

	/**
	 * 判断是否有相同的参数需要界面保持一致
	 */
	public boolean match4GUI(Plot plot) {
		// Plots match for the GUI only if stacking and percentage also agree; the casts run only
		// after the parent check succeeds.
		return super.match4GUI(plot)
				&& (this.isStacked == ((CategoryPlot) plot).isStacked)
				&& (this.isPercentage == ((CategoryPlot) plot).isPercentage);
	}

	/**
	 * 读取额外的Plot属性
	 * 
	 * @param reader
	 *            XML读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("CateAttr".equals(tagName)) {
				// An attribute missing from the element leaves the current value unchanged.
				String value = reader.getAttr("isStacked");
				if (value != null) {
					this.setStacked(Boolean.valueOf(value).booleanValue());
				}
				value = reader.getAttr("bgStagger");
				if (value != null) {
					this.setbgStagger(Boolean.valueOf(value).booleanValue());
				}
				value = reader.getAttr("bgColor");
				if (value != null) {
					// The colour is read with its alpha, matching getRGB in writeXML; e.g. opaque
					// white is stored as -1.
					this.setBgColor(new Color(Integer.parseInt(value), true));
				}
				value = reader.getAttr("percentage");
				if (value != null) {
					this.setPercentage(Boolean.valueOf(value).booleanValue());
				}
			} else if ("Axis".equals(tagName)) {
				// The suffix of the class attribute picks which axis a nested Axis element
				// replaces. A new axis is filled by readXMLObject and then assigned.
				String clsStr = reader.getAttr("class");
				if (clsStr != null) {
					if (clsStr.endsWith(".CategoryAxis")) {
						CategoryAxis caxis = new CategoryAxis();
						caxis = (CategoryAxis) reader.readXMLObject(caxis);
						this.categoryAxis = caxis;
					}
					if (clsStr.endsWith(".ValueAxis")) {
						ValueAxis vaxis = new ValueAxis();
						vaxis = (ValueAxis) reader.readXMLObject(vaxis);
						this.valueAxis = vaxis;
					}
				}
			}
		}
	}

	/**
	 * 输出plot特有的属性
	 * 
	 * @param writer
	 *            输出流
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		writer.print("<CateAttr");
		// Only true flags are written. A freshly built plot that reads the element without them
		// keeps its default of false.
		if (this.isStacked) {
			writer.print(" isStacked=\"true\"");
		}
		if (this.bgStagger) {
			writer.print(" bgStagger=\"true\"");
		}
		if (this.bgColor != null) {
			writer.print(" bgColor=\"" + this.getBgColor().getRGB() + "\"");
		}
		if (this.isPercentage) {
			writer.print(" percentage=\"true\"");
		}
		writer.print("/>");

		// Each non-null axis writes itself after the CateAttr element.
		if (this.categoryAxis != null) {
			categoryAxis.writeXML(writer);
		}
		if (this.valueAxis != null) {
			valueAxis.writeXML(writer);
		}
	}

	/**
	 * Clone方法
	 */
	public Object clone() throws CloneNotSupportedException {
		// The axes are replaced by their own clones, so the copy and the original do not share
		// axis models; the glyph fields are not touched here.
		CategoryPlot plot = (CategoryPlot) super.clone();
		if (categoryAxis != null) {
			plot.categoryAxis = (CategoryAxis) categoryAxis.clone();
		}
		if (valueAxis != null) {
			plot.valueAxis = (ValueAxis) valueAxis.clone();
		}
		return plot;
	}
}
