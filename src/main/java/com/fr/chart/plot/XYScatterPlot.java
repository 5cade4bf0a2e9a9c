/*
 * Builds a scatter chart with two numeric axes. With one series, its values are the y coordinates
 * and the category index is x; with more series, row 0 supplies the x values and rows 1 onward are
 * plotted as y series. createAxisChildren creates the two axis glyphs, refreshAxisBounds sizes
 * them and may set a striped background, and refresSeriesChildren then maps each point through
 * both glyphs. It attaches markers or hit shapes, labels and a connecting polyline. readXML and
 * writeXML round-trip the display flags, the background color and both axes.
 */
package com.fr.chart.plot;

import com.fr.base.background.IntervalColorBackground;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.core.FoldLine;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.data.ChartData;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

/**
 * 散点图
 */

public class XYScatterPlot extends Plot {

	private static final long serialVersionUID = 1L;

	private ValueAxis xAxis;                     // X坐标轴
	private ValueAxisGlyph xAxisGlyph;		     // X坐标轴节点
	private ValueAxis yAxis;                     // Y坐标轴
	private ValueAxisGlyph yAxisGlyph;			 // Y坐标轴节点
	/**
	 * Both flags are read in refresSeriesChildren and compared in match4GUI.
	 */
	private boolean showLine = true;		     // 是否显示线条
	private boolean showMarker = true;		     // 是否显示点标记
	/**
	 * bgColor only affects drawing when bgStagger is true, through the interval background built
	 * in refreshAxisBounds.
	 */
	private boolean bgStagger = false;           // 是否显示背景层次
	private Color bgColor = Color.white;         // 背景层次中 第一个层次的颜色

	/**
	 * 构造函数
	 */
	public XYScatterPlot() {
		// Series lines default to style 1 and the x axis gets position 3; the y axis keeps the
		// ValueAxis defaults.
		this.getDataSeriesCollection().setDefaultLineStyle((byte)1);
		xAxis = new ValueAxis();
		yAxis = new ValueAxis();
		xAxis.setPosition(3);
	}

	/**
	 * 添加数据集
	 * @param data 数据集
	 * @param pg   XYScatterPlot plot属性
	 */
	public void addSeries2Plot(ChartData data, PlotGlyph pg) {
		// Null data adds nothing.
		if (data == null) {
			return;
		}
		// 判断散点图数据属于哪一类的数据
		if (data.getSeriesCount() <= 1) {
			this.addSeriesByIndex(data, 0, 1, pg);
		} else {
			this.addSeriesByIndex(data, 1, data.getSeriesCount(), pg);
		}
	}

	/**
	 * 创建图形最外层的距离.
	 * @return 坐标边上的距离.
	 */
	public Insets createOuterIntsets(){
		// Insets order is top, left, bottom, right: 10 on top and 20 on the other sides.
		return new Insets(10, 20, 20, 20);
	}

	protected boolean showLine() {
		return this.showLine;
	}

	protected boolean showMarker() {
		return this.showMarker;
	}

	/**
	 * 获取是否显示线
	 * @return  是否显示线
	 */
	public boolean isShowLine() {
		return this.showLine;
	}

	/**
	 * 设置Y坐标轴对象
	 * @param axis Y坐标轴对象
	 */
	public void setYAxis(ValueAxis axis) {
		this.yAxis = axis;
	}

	/**
	 * 获取Y坐标轴对象
	 * @return Y坐标轴对象
	 */
	public ValueAxis getYAxis() {
		return this.yAxis;
	}

	/**
	 * 设置X坐标轴对象
	 * @param axis X坐标轴对象
	 */
	public void setXAxis(ValueAxis axis) {
		this.xAxis = axis;
	}

	/**
	 * 获取X坐标轴对象
	 * @return X坐标轴对象
	 */
	public ValueAxis getXAxis() {
		return this.xAxis;
	}

	/**
	 * 设置是否显示线
	 * @param showLine 是否显示线
	 */
	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
	}

	/**
	 * 判断是否显示Marker
	 * @return 是否显示Marker
	 */
	public boolean isShowMarker() {
		return showMarker;
	}

	/**
	 * 设置是否显示Marker
	 * @param showMarker 是否显示Marker
	 */
	public void setShowMarker(boolean showMarker) {
		this.showMarker = showMarker;
	}

	/**
	 * 设置背景层次
	 * @param bgS 背景层次
	 */
	public void setBgStagger(boolean bgS) {
		this.bgStagger = bgS;
	}

	/**
	 * 获取背景层次
	 * @return 背景层次
	 */
	public boolean getBgStagger() {
		return this.bgStagger;
	}

	/**
	 * 设置背景颜色
	 * @param bgColor 背景颜色
	 */
	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * 获取背景颜色
	 * @return 背景颜色
	 */
	public Color getBgColor() {
		return this.bgColor;
	}

	/**
	 * 获取最大的X轴数值
	 * @param data 数据
	 * @return 最大的X轴数值
	 */
	protected double getMaxValueOf_X_Axis(ChartData data) {
		// The maximum starts at 0, so an all-negative row still yields 0, and the result is padded
		// by 20 percent. With one series x is the point index, so 5 categories give 6.0; with
		// more, the largest row-0 value is used, so 50 gives 60.0; no series gives 0.
		double maxNum = 0;
		if (data.getSeriesCount() == 1){
			maxNum = (double)data.getCategoryLabelCount();
		} else if (data.getSeriesCount() > 1) {
			for (int i = 0, len = data.getCategoryLabelCount(); i < len; i++) {
				maxNum = (data.getValueAt(0, i).doubleValue() > maxNum) ? data.getValueAt(0, i).doubleValue() : maxNum;
			}
		}
		return maxNum * 1.2;
	}

	/**
	 * 获取最大的Y轴数值
	 * @param data 数据
	 * @return 最大的Y轴数值
	 */
	protected double getMaxValueOf_Y_Axis(ChartData data) {
		// Mirrors the x rule: one series takes the largest value of row 0, several take the
		// largest over rows 1 onward and skip the x row; values 10 and 25 give 30.0.
		double maxNum = 0;
		if (data.getSeriesCount() == 1){
			for (int i = 0, len = data.getCategoryLabelCount(); i < len; i++) {
				maxNum = (data.getValueAt(0, i).doubleValue() > maxNum) ? data.getValueAt(0, i).doubleValue() : maxNum;
			}
		} else if (data.getSeriesCount() > 1) {
			for (int i = 1, num = data.getSeriesCount(); i < num; i++) {
				for (int j = 0, len = data.getCategoryLabelCount(); j < len; j++) {
					maxNum = (data.getValueAt(i, j).doubleValue() > maxNum) ? data.getValueAt(i, j).doubleValue() : maxNum;
				}
			}
		}
		return maxNum * 1.2;
	}

	/**
	 * 判断两个XYScatterPlot是否一样
	 * @param p 另一个XYScatterPlot
	 * @return true/false
	 */
	public boolean match4GUI(Plot p) {
		// The cast is reached only when super.match4GUI is true, and beyond that check only
		// showLine and showMarker are compared, not the background settings or the axes.
		return super.match4GUI(p) && (((XYScatterPlot)p).showLine == this.showLine)
				&& (((XYScatterPlot)p).showMarker == this.showMarker);
	}

	/**
	 * 读取XML
	 * @param reader  读取XML流
	 */
	public void readXML(XMLableReader reader){
		// super.readXML runs for every node; this class then handles its own child tags.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			String attrValue = null;
			if ("XYScatterAttr".equals(tagName)) {
				if ((attrValue = reader.getAttr("showLine")) != null) {
					// Boolean.valueOf yields false for any text other than true, ignoring case.
					this.setShowLine(Boolean.valueOf(attrValue).booleanValue());
				}
				if ((attrValue = reader.getAttr("showMarker")) != null) {
					this.setShowMarker(Boolean.valueOf(attrValue).booleanValue());
				}
				if ((attrValue = reader.getAttr("bgStagger")) != null) {
					this.setBgStagger(Boolean.valueOf(attrValue).booleanValue());
				}
				if ((attrValue = reader.getAttr("bgColor")) != null) {
					// The color is a signed ARGB int as written by getRGB, parsed with alpha kept.
					this.setBgColor(new Color(Integer.parseInt(attrValue), true));
				}
			} else if ("XAxis".equals(tagName) || "YAxis".equals(tagName)) {
				// writeXML nests an Axis element inside XAxis and YAxis, so the axis is read from it.
				final boolean isX = "XAxis".equals(tagName);
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader child) {
						if ("Axis".equals(child.getTagName())) {
							ValueAxis axis = (ValueAxis) child.readXMLObject(new ValueAxis());
							if (isX) xAxis = axis; else yAxis = axis;
						}
					}
				});
			}
		}
	}

	/**
	 * 写到XML流中
	 * @param writer  XML流
	 */
	public void writeXML(PrintWriter writer){
		super.writeXML(writer);
		writer.print("<XYScatterAttr");
		writer.print(" showLine=\"" + this.showLine + "\"");
		writer.print(" showMarker=\"" + this.showMarker + "\"");
		writer.print(" bgStagger=\"" + this.bgStagger + "\"");
		// A null bgColor is left out, and readXML then keeps the current color.
		if (this.bgColor != null) {
			writer.print(" bgColor=\"" + this.bgColor.getRGB() + "\"");
		}
		writer.print("/>");
		// Each axis is wrapped in an XAxis or YAxis element so readXML can tell which field the
		// nested Axis belongs to; a null axis is omitted.
		if(xAxis != null){
			writer.print("<XAxis>");
			xAxis.writeXML(writer);
			writer.print("</XAxis>");
		}
		if(yAxis != null){
			writer.print("<YAxis>");
			yAxis.writeXML(writer);
			writer.print("</YAxis>");
		}
	}

	/**
	 * 设置Series的子节点
	 * @param data (数据集)
	 * @param pg   (PlotGlyph对象)
	 */
	public void refresSeriesChildren(ChartData data, PlotGlyph pg) {
		
		// Requires xAxisGlyph and yAxisGlyph created by createAxisChildren and sized by
		// refreshAxisBounds before it runs.
		int seriesCount = pg.getSeriesSize();
		for (int i = 0; i < seriesCount; i++) {
			DataSeries series = pg.getSeries(i);
			GeneralPath gp = new GeneralPath();
	        for(int j = 0; j < series.getDataPointCount(); j ++){
				double x;
				// With one series, x is the point index j; otherwise x is row 0's value at the
				// same column, matching how getMaxValueOf_X_Axis sized the axis.
				if (data.getSeriesCount() == 1) {
					x = xAxisGlyph.getPoint2D(j).getX();
				} else {
					x = xAxisGlyph.getPoint2D(data.getValueAt(0, j).doubleValue()).getX();
				}

				DataPoint dp = series.getDataPoint(j);
				double value = dp.getValue();
	            double y = yAxisGlyph.getBounds().getY() + yAxisGlyph.getPoint2D(value).getY();

	            // The first point starts the path and each later point extends it, so points join
	            // in data order, not in x order.
	            if(j == 0){
	            	gp.moveTo((float)x, (float)y);
	            } else {
	            	gp.lineTo((float)x, (float)y);
	            }

				// Markers are 10 by 10 and centred on the point; when markers are hidden, a square
				// of the same size is set as the point's shape instead.
				if(showMarker) {
					// 显示marker
					MarkerGlyph mg = new MarkerGlyph(this.getDataSeriesCollection().getMarker(i), this.getDataSeriesCollection().getColor(i), (int)x-5, (int)y-5, 10, 10);
					dp.setDrawImpl(mg);
					mg.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
				} else {
					// 不显示marker
					dp.setShape(new Rectangle2D.Double(x - 5, y - 5, 10, 10));
				}
				// Labels are created per point only when the series has label settings.
				DataLabelInfo dlInfo = getDataSeriesCollection().getDataLabelInfo(i);
				if(dlInfo != null) {
					dp.setDataLabel(dlInfo.createDataLabel(dp));
				}
			}
			// The polyline is attached to the whole series, and only when lines are shown.
			if(showLine) {
				// 显示线条
				FoldLine fl = new FoldLine(gp, this.getDataSeriesCollection().getColor(i), 
						this.getDataSeriesCollection().getLineStyle(i));
				series.setDrawImpl(fl);
				fl.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
			}
		}
	}

	/**
	 * 设置Axis的子节点(轴)
	 * @param data (数据集)
	 * @param pg   (PlotGlyph对象)
	 */
	public void createAxisChildren(ChartData data, PlotGlyph pg) {
		// Both axes take their minimum from getMinValueFromData and their own padded maximum; the
		// label width is stored only when it is positive.
		xAxisGlyph = new ValueAxisGlyph(xAxis);
		pg.addGlyph(xAxisGlyph);
		xAxisGlyph.initMinMaxValue(this.getMinValueFromData(data), this.getMaxValueOf_X_Axis(data));
		double labelWidth = xAxisGlyph.getMaxLabelWidth(xAxisGlyph);
		if (labelWidth > 0) {
			xAxisGlyph.setAxisLabelWidth(labelWidth);
		}

		yAxisGlyph = new ValueAxisGlyph(yAxis);
		pg.addGlyph(yAxisGlyph);
		yAxisGlyph.initMinMaxValue(this.getMinValueFromData(data), this.getMaxValueOf_Y_Axis(data));
		labelWidth = yAxisGlyph.getMaxLabelWidth(yAxisGlyph);
		if (labelWidth > 0) {
			yAxisGlyph.setAxisLabelWidth(labelWidth);
		}
	}

	/**
	 * 设置子节点(位置)
	 * @param data (数据集)
	 * @param pg   (PlotGlyph对象)
	 */
	public void refreshAxisBounds(ChartData data, PlotGlyph pg) {
		// There is no null check here, so createAxisChildren must have run first. Each glyph is
		// re-initialised with the plot bounds and its min and max before refreshBounds places it
		// using its stored label width.
		Rectangle2D chartRect = pg.getBounds();
		xAxisGlyph.init(chartRect);
		xAxisGlyph.initMinMaxValue(this.getMinValueFromData(data), this.getMaxValueOf_X_Axis(data));
		this.refreshBounds(xAxisGlyph, xAxisGlyph.getAxisLabelWidth(), pg);

		yAxisGlyph.init(chartRect);
		yAxisGlyph.initMinMaxValue(this.getMinValueFromData(data), this.getMaxValueOf_Y_Axis(data));
		this.refreshBounds(yAxisGlyph, yAxisGlyph.getAxisLabelWidth(), pg);

		//是否要背景分层?
		if(this.getBgStagger()){
			IntervalColorBackground bgFrame = new IntervalColorBackground();
			bgFrame.setColor(getBgColor());
			bgFrame.setPosition(yAxis.getPosition());
			bgFrame.setUnit(yAxisGlyph.getUnit());
			bgFrame.setUnitLen(yAxisGlyph.getUnitLen());
			this.getInfo().setBackground(bgFrame);
		}
	}
}
