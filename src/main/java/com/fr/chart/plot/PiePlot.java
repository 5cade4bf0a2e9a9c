/*
 * Draws a single-series pie chart in which each category of the first series becomes one slice,
 * and each slice's sweep is its share of the summed absolute values. addSeries2Plot loads only
 * series 0. refresSeriesChildren then turns each data point into an Arc2D wedge, sized from the
 * glyph bounds, the start angle and the separation percent. Legend items are built per category,
 * so their colors match the per-category slice colors. No axes are built.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.legend.LegendItem;
import com.fr.data.ChartData;

import java.awt.Insets;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

public class PiePlot extends Plot {

	private static final long serialVersionUID = -4335570991687277300L;

	/**
	 * In degrees; the first slice starts at 90 minus this value, so the default 145 gives -55.
	 */
	private int start_angle = 145;//起始角度

	/**
	 * Percent of the pie radius by which each slice is pushed out from the center along its
	 * bisector; 0 keeps the slices touching.
	 */
	private int separatePercent = 0;

	public Insets createOuterIntsets() {
		return new Insets(10, 10, 10, 10);
	}

	public void addSeries2Plot(ChartData cd, PlotGlyph pg) {
		// The range 0 to 1 loads only the first series, even when cd holds more.
		addSeriesByIndex(cd, 0, 1, pg);
	}

	public LegendItem[] createLegendItems(PlotGlyph pg, ChartData cd) {
		return createLegendItemByCategory(cd);
	}

	public PiePlot() {
		super();
	}

	public void setStartAngle(int start_angle) {
		this.start_angle = start_angle;
	}

	public int getStartAngle() {
		return this.start_angle;
	}

	public void setSeparatePercent(int sp) {
		this.separatePercent = sp;
	}

	public int getSeparatePercent() {
		return this.separatePercent;
	}

	/**
	 * Null counts as 0 and negative values count by magnitude, so the total is the sum of |value|
	 * over series 0.
	 */
	private double getTotalValue(ChartData cd) {

		double t = 0;
		Number value = null;
		for (int i = 0; i < cd.getCategoryLabelCount(); i++) {
			value = cd.getValueAt(0, i);
			t += (value == null ? 0 : Math.abs(value.doubleValue()));
		}

		return t;
	}

	/**
	 * Share of one category in series 0: values 30, -10 and 60 give 10/100 = 0.1 for index 1. If
	 * every value is null or 0, the total is 0 and the result is NaN.
	 */
	public double getPercent(int index, ChartData cd) {
		Number value = cd.getValueAt(0, index);
		value = value == null ? new Double(0) : new Double(Math.abs(value.doubleValue()));

		return value.doubleValue() / this.getTotalValue(cd);
	}

	public boolean match4GUI(Plot plot) {
		// The cast is reached only after super.match4GUI has confirmed that both plots have the
		// same class name.
		return super.match4GUI(plot) && ((PiePlot) plot).getSeparatePercent() == getSeparatePercent();
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
			if ("PieAttr".equals(tag)) {
				String sa;
				if ((sa = reader.getAttr("startAngle")) != null) {
					// Integer.parseInt throws NumberFormatException on a non-numeric attribute.
					setStartAngle(Integer.parseInt(sa));
				}
				String sep;
				if ((sep = reader.getAttr("separate")) != null) {
					setSeparatePercent(Integer.parseInt(sep));
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);

		writer.print("<PieAttr");
		writer.print(" startAngle=\"" + start_angle + "\"");
		writer.print(" separate=\"" + separatePercent + "\"");
		writer.print("/>");
	}


	public void refresSeriesChildren(ChartData cd, PlotGlyph glyph) {

		Rectangle2D bounds = glyph.getBounds();
		double width = bounds.getWidth();
		double height = bounds.getHeight();
		Point2D.Double center = new Point2D.Double(width / 2, height / 2);

		double d = Math.min(width, height);
		// 需要参考当前渲染方式和数据提供器 才能知道提供了几个series
		for (int i = 0; i < glyph.getSeriesSize(); i++) {
			// 需要参考当前渲染方式和数据提供器 才能知道提供了几个dataPoint
			DataSeries series = glyph.getSeries(i);
			double s = 90 - this.start_angle;
			double l = 0;
			// Sizes the radius so that an offset slice still fits, since r + sr equals d/2. With d
			// = 200 and separation 25, r = 200/2.5 = 80 and sr = 20.
			double r = d / (2 + 2 * getSeparatePercent() / 100.0);
			double sr = getSeparatePercent() / 100.0 * r;
			for (int j = 0; j < series.getDataPointCount(); j++) {
				double e_a = this.getPercent(j, cd) * 360;
				// Slices sweep clockwise from s, and each wedge is shifted by sr along its
				// bisector, half the sweep back from s. With s = -55, a 25% slice spans -145 to
				// -55 and is pushed toward -100.
				double angle = s - 0.5 * e_a;
				// 目前取一个中间值作为饼图的中心点
				ShapeGlyph pg = new ShapeGlyph(new Arc2D.Double(center.getX() + sr * Math.cos(Math.toRadians(angle)) - r, center.getY() - sr * Math.sin(Math.toRadians(angle)) - r, 2 * r, 2 * r, s - e_a, e_a, Arc2D.PIE));
				DataPoint dp = series.getDataPoint(j);
				dp.setDrawImpl(pg);
				// Colored by category index j, matching createLegendItemByCategory, while the
				// label settings come from series index i.
				pg.setBackground(ColorBackground.getInstance(this.getDataSeriesCollection().getColor(j)));
				pg.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
				DataLabelInfo dli = this.getDataSeriesCollection().getDataLabelInfo(i);
				if (dli != null) {
					dp.setDataLabel(dli.createDataLabel(dp));
				}
				// The next slice starts where this one ended.
				s -= e_a;

			}
		}
	}

	/**
	 * A pie has no axes, so all three axis hooks do nothing.
	 */
	public void refreshAxisBounds(ChartData cd, PlotGlyph pg) {
	}

	public void createAxisChildren(ChartData cd, PlotGlyph pg) {
	}

	public void refreshAxisChildren(ChartData cd, PlotGlyph pg) {
	}
}
