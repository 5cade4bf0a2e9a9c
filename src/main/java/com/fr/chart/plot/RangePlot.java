/*
 * Builds a range ruler chart: a horizontal value axis across the middle of the plot area, with one
 * narrow bar per series marking that series' first value. addSeries2Plot turns each series row
 * into a one-point DataSeries. createAxisChildren and refreshAxisBounds create and place the
 * shared rangeAxisGlyph field. refresSeriesChildren then maps each value through that glyph to an
 * x position and attaches a bar shape to the point. readXML and writeXML round-trip the middle
 * line, the two range colors, the series width and the value axis under matching tag names.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.core.LineGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.RangeAxisGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.legend.LegendItem;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

/**
 * 范围标尺图.
 */
public class RangePlot extends Plot {

	private static final long serialVersionUID = 1L;
	private Color middleLine2DColor = Color.black;
	private int middlLineStyle = 1;
	/**
	 * leftColor and rightColor are passed to the axis glyph in refreshAxisBounds as its left and
	 * right colors; the public setters call them min-to-average and average-to-max.
	 */
	private Color leftColor = new Color(255,102,102);
	private Color rightColor = new Color(102, 255, 102);
	private ValueAxis valueAxis;
	/**
	 * Set by createAxisChildren or createRangeAxisGlyph and read by refreshAxisBounds and
	 * refresSeriesChildren; it stays null until one of the first two runs.
	 */
	private RangeAxisGlyph rangeAxisGlyph;

	/**
	 * Width of each series bar; refresSeriesChildren centres the bar on the value's x, so the
	 * default 8 spans x-4 to x+4.
	 */
	private double seriesWidth = 8;
	/**
	 * 构造函数
	 */
	public RangePlot() {
		// Configures the value axis with no main grid color, main and secondary tick lengths of 50
		// and 15, and strokes of 4; the numeric codes for position, tick mark type and border
		// style are passed through as they stand.
		this.setValueAxis(new ValueAxis());
		this.getValueAxis().setPosition(3);
		ValueAxis va = this.getValueAxis();
		va.setMainGridColor(null);
		va.setMainGridStyle(0);
		va.setTickLength(50);
		va.setSecTickLength(15);
		va.setTickMarkType(3);
		va.setSecTickMarkType(3);
		va.setMainStroke(4);
		va.setSecStroke(4);
	    this.setBorderStyle(1);
	}

	/**
	 * 设置值坐标轴
	 * @param valueAxis 值坐标轴
	 */
	public void setValueAxis(ValueAxis valueAxis) {
		this.valueAxis = valueAxis;
	}

	/**
	 * 获取值坐标轴
	 * @return 值坐标轴
	 */
	public ValueAxis getValueAxis() {
		return this.valueAxis;
	}

	/**
	 * 创建图例项.
	 *
	 * @param pg  Plotglyph结构本身.
	 * @param data 添加到图中的数据.
	 *
	 * @return 图例.
	 */
	public LegendItem[] createLegendItems(PlotGlyph pg, ChartData data) {
		// 范围标尺图是没有图例的.
		return new LegendItem[0];
	}

	/**
	 * Creates one DataSeries per series row holding a single DataPoint, so only category 0 and the
	 * value at (i, 0) are used and further categories are ignored. With three series this adds
	 * three one-point series in row order, which refresSeriesChildren later looks up by the same
	 * index.
	 */
	public void addSeries2Plot(ChartData data, PlotGlyph glyph) {
		for(int i = 0, seriesCount = data.getSeriesCount(); i < seriesCount; i++) {
			DataSeries series = new DataSeries(i);
			series.setSeriesName(Utils.objectToString(data.getSeriesLabel(i)));
			series.addDataPoint(new DataPoint(0, Utils.objectToString(data.getCategoryLabel(0)), Utils.objectToString(data.getSeriesLabel(i)), data.getValueAt(i, 0).doubleValue()));
			glyph.addSeries(series);
		}

	}

	/**
	 * 创建图形最外层的距离.
	 * @return 坐标边上的距离.
	 */
	public Insets createOuterIntsets(){
		// Insets takes top, left, bottom, right, so the bottom gets 20 and the other sides 10.
		return new Insets(10,10,20,10);
	}

	/**
	 * 中线样式.
	 * @param lineStyle 线的样式
	 */
	public void setMiddlLineStyle(int lineStyle){
		this.middlLineStyle = lineStyle;
	}

	public int getMiddlLineStyle() {
		return middlLineStyle;
	}

	public void setSeriesWidth(double seriesWidth) {
		this.seriesWidth = seriesWidth;
	}

	public double getSeriesWidth() {
		return this.seriesWidth;
	}

	/**
	 * 设置线条颜色
	 * @param middleLine2DColor 线条颜色
	 */
	public void setMiddleLine2DColor(Color middleLine2DColor) {
		this.middleLine2DColor = middleLine2DColor;
	}

	public Color getMiddleLine2DColor() {
		return this.middleLine2DColor;
	}

	/**
	 * 设置最小值到平均值颜色
	 * @param leftC 最小值到平均值 颜色
	 */
	public void setMinToAverageColor(Color leftC) {
		this.leftColor = leftC;
	}

	public Color getMinToAverageColor() {
		return this.leftColor;
	}

	/**
	 * 平均值到最大值颜色
	 * @param rightC 平均值到最大值颜色
	 */
	public void setAverageToMaxColor(Color rightC) {
		this.rightColor = rightC;
	}

	public Color getAverageToMaxColor() {
		return this.rightColor;
	}

	/**
	 * 创建左侧元素.
	 * @param data 数据
	 * @param pg 默认的PlotGlyph
	 * @return 范围坐标轴.
	 */
	protected RangeAxisGlyph createRangeAxisGlyph(ChartData data, PlotGlyph pg) {
		// Assigns the field as a side effect, replacing any glyph made earlier by
		// createAxisChildren.
		rangeAxisGlyph = new RangeAxisGlyph(this.valueAxis);
		rangeAxisGlyph.init(pg.getBounds());

		//计算y 轴的属性.
		Rectangle2D bounds = pg.getBounds();
		// The axis strip starts at half the plot height, spans the full width and is 10 high; for
		// bounds of 400 by 120 it is (0, 60, 400, 10), with axis length 400 and grid length 120.
		Rectangle2D direction = new Rectangle2D.Double(0, bounds.getHeight()/2, bounds.getWidth(), 10);
		Point2D origin = new Point2D.Double(0,0);
		double length = direction.getWidth();
		double width = bounds.getHeight();
		rangeAxisGlyph.setOrigin(origin);
		rangeAxisGlyph.setBounds(direction);
		rangeAxisGlyph.setAxisLength(length);
		rangeAxisGlyph.setAxisGridLength(width);

		rangeAxisGlyph.initMinMaxValue(this.getMinValueFromData(data), this.getMaxValueFromData(data));
		return rangeAxisGlyph;
	}

	/**
	 * 读取xml结构.
	 * @param reader xml reader.
	 */
	public void readXML(XMLableReader reader){
		// super.readXML runs first for every node, then child nodes are checked against this
		// plot's own tag names.
		super.readXML(reader);
		if(reader.isChildNode()){
			String name = reader.getTagName();
			String value = null;
			// Only an Axis element whose class attribute ends in .ValueAxis replaces the axis;
			// other Axis elements are not read here.
			if ("Axis".equals(name) && ((value = reader.getAttr("class")) != null && value.endsWith(".ValueAxis"))) {
				valueAxis = (ValueAxis)reader.readXMLObject(new ValueAxis());
			}

			if ("MiddleLine".equals(name)) {
				if ((value = reader.getAttr("color")) != null) {
					// Colors are stored as signed ARGB ints from Color.getRGB, so the alpha flag
					// true keeps transparency; a non-numeric value throws NumberFormatException.
					this.setMiddleLine2DColor(new Color(Integer.parseInt(value), true));
				}
				if ((value = reader.getAttr("style")) != null) {
					this.setMiddlLineStyle(Integer.valueOf(value));
				}
			}

			if ("MinColor".equals(name) && (value = reader.getAttr("color")) != null) {
				this.setMinToAverageColor(new Color(Integer.parseInt(value), true));
			}

			if ("MaxColor".equals(name) && (value = reader.getAttr("color")) != null) {
				this.setAverageToMaxColor(new Color(Integer.parseInt(value), true));
			}
			if ("SeriesWidth".equals(name) && (value = reader.getAttr("value")) != null) {
				this.setSeriesWidth(Double.valueOf(value));
			}


		}

	}



	/**
	 * 输出xml结构.
	 * @param writer 输出.
	 */
	public void writeXML(PrintWriter writer){
		super.writeXML(writer);
		// Tag and attribute names match those readXML looks for, and colors are written as getRGB
		// ARGB ints so they read back unchanged.
		writer.print("<MiddleLine color=\"" + this.getMiddleLine2DColor().getRGB() + "\"");
		writer.println(" style=\"" + this.getMiddlLineStyle() + "\"/>");
		writer.println("<MinColor color=\"" + this.getMinToAverageColor().getRGB() + "\"/>");
		writer.println("<MaxColor color=\"" + this.getAverageToMaxColor().getRGB() + "\"/>");
		writer.println("<SeriesWidth value=\"" + this.getSeriesWidth() + "\" />");
	    if(valueAxis != null){
			valueAxis.writeXML(writer);
		}
	}



	/**
	 * 克隆对象结构.
	 * @return 克隆对象结构.
	 * @throws CloneNotSupportedException 不支持克隆异常.
	 */
	public Object clone()	throws CloneNotSupportedException {
		RangePlot plot = (RangePlot)super.clone();
		// The value axis is cloned so that changes to the copy's axis do not reach this plot.
		if(valueAxis != null)
			plot.valueAxis = (ValueAxis)valueAxis.clone();
		return plot;
	}

	/**
	 * 刷新坐标.
	 * @param data 数据
	 * @param pg 默认的PlotGlyph
	 */
	public void refresSeriesChildren(ChartData data, PlotGlyph pg) {
		// Needs rangeAxisGlyph already sized by refreshAxisBounds or createRangeAxisGlyph, because
		// each value is mapped through it to an x position.
		Rectangle2D bounds = pg.getBounds();
		double chartWidth = bounds.getWidth();
		double chartHeight = bounds.getHeight();

		// The middle line runs across the full width at half height, the same y where the axis
		// strip starts.
		Line2D.Double line = new Line2D.Double(0, chartHeight/2, chartWidth, chartHeight/2);
		LineGlyph lineGlyph = new LineGlyph(line);
		lineGlyph.setLineColor(this.getMiddleLine2DColor());
		lineGlyph.setLineStyle(this.getMiddlLineStyle());
		pg.addGlyph(lineGlyph);

		// Bars take a sixth of the height plus 4 extra on top: for height 120, borderHeight is 20
		// and each bar spans y 46 to 70, centred on x with width seriesWidth.
		double borderHeight = (chartHeight)/6;
		//做条形了.
		for(int i =0; i < pg.getSeriesSize(); i++){
			DataPoint serPoint = pg.getSeries(i).getDataPoint(0);
			// Reads the value again from data at (i, 0), the same cell addSeries2Plot stored in
			// the point.
			double value = data.getValueAt(i, 0).doubleValue();
			Point2D point = rangeAxisGlyph.getPoint2D(value);
			Rectangle2D.Double shape = new Rectangle2D.Double(point.getX()-this.getSeriesWidth()/2, chartHeight/2-borderHeight/2 - 4, this.getSeriesWidth(), borderHeight + 4);
			ShapeGlyph sGlyph = new ShapeGlyph(shape);
			sGlyph.setBackground(ColorBackground.getInstance(getDataSeriesCollection().getColor(i)));
			sGlyph.setBorderStyle(getDataSeriesCollection().getLineStyle(i));
			sGlyph.setBorderColor(getDataSeriesCollection().getLineColor(i));
			serPoint.setDrawImpl(sGlyph);
			sGlyph.setAlpha(getDataSeriesCollection().getDefaultAlpha());

			// Labels are made only for series that have label settings.
			DataLabelInfo dlInfo = getDataSeriesCollection().getDataLabelInfo(i);
			if(dlInfo != null) {
				serPoint.setDataLabel(dlInfo.createDataLabel(serPoint));
			}
		}
	}

	/**
	 * 为图形创建左侧和下侧的元素.
	 * @param data 数据
	 * @param pg 默认的PlotGlyph
	 */
	public void createAxisChildren(ChartData data, PlotGlyph pg) {
		// Creates the glyph without bounds; refreshAxisBounds positions it later, once the plot
		// bounds are known.
		rangeAxisGlyph = new RangeAxisGlyph(valueAxis);
		pg.addGlyph(rangeAxisGlyph);
		rangeAxisGlyph.initMinMaxValue(this.getMinValueFromData(data), this.getMaxValueFromData(data));

	}

	/**
	 * 根据记录的bounds信息更新坐标轴的节点.
	 * @param data 数据
	 * @param pg 默认的PlotGlyph
	 */
	public void refreshAxisBounds(ChartData data, PlotGlyph pg) {
		// Returns early when no glyph has been created yet.
		if(rangeAxisGlyph == null) {
			return;
		}

		//计算y 轴的属性.
		Rectangle2D bounds = pg.getBounds();
		rangeAxisGlyph.init(bounds);
		// Same geometry as createRangeAxisGlyph, repeated so that a resized plot gets a re-laid
		// axis.
		Rectangle2D direction = new Rectangle2D.Double(0, bounds.getHeight()/2, bounds.getWidth(), 10);
		Point2D origin = new Point2D.Double(0,0);
		double length = direction.getWidth();
		double width = bounds.getHeight();
		rangeAxisGlyph.setOrigin(origin);
		rangeAxisGlyph.setBounds(direction);
		rangeAxisGlyph.setAxisLength(length);
		rangeAxisGlyph.setAxisGridLength(width);

		rangeAxisGlyph.initMinMaxValue(this.getMinValueFromData(data), this.getMaxValueFromData(data));
		// The two colors and the title are applied only here, not in createRangeAxisGlyph.
		rangeAxisGlyph.setLeftColor(this.getMinToAverageColor());
		rangeAxisGlyph.setRightColor(this.getAverageToMaxColor());
		if(getValueAxis().getTitle() != null){
			rangeAxisGlyph.setTitleGlyph(getValueAxis().getTitle().createGlyph());
		}

	}

}
