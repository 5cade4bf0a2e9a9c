/*
 * Lays out meter charts. The plot has no axes and no legend; the methods that would build them
 * return nothing or do nothing. One `MeterStyle` is shared by every meter the plot creates.
 * `refresSeriesChildren` splits the plot width into equal columns and attaches a `Meter` with a
 * centered title to each data point. XML output appends the style, wrapped in a `<Meter>` element,
 * after the superclass content. Reading a `Meter` child replaces the style.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.legend.LegendItem;
import com.fr.data.ChartData;

import java.awt.Insets;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

public class MeterPlot extends Plot {
	private static final long serialVersionUID = 1L;
	/**
	 * Horizontal space left between neighbouring meters and at both outer edges.
	 */
	public static final double GAP = 10;
	private MeterStyle meterStyle;

	public MeterPlot() {
		this.meterStyle = new MeterStyle();
	}

	/**
	 * override super
	 * 
	 * @return legend items
	 */
	public LegendItem[] createLegendItems(PlotGlyph plotGlyph, ChartData chartData) {
		return new LegendItem[0];
	}

	/**
	 * override super.
	 */
	public Insets createOuterIntsets() {
		return new Insets(5, 5, 5, 5);
	}

	public void addSeries2Plot(ChartData chartData, PlotGlyph plotGlyph) {
		addSeriesByIndex(chartData, 0, 1, plotGlyph);
	}

	/**
	 * override super
	 */
	public void createAxisChildren(ChartData data, PlotGlyph glyph) {
	}

	public void refreshAxisBounds(ChartData data, PlotGlyph glyph) {
	}

	/**
	 * A null style is accepted: `writeXML` then omits the `Meter` element, but
	 * `refresSeriesChildren` needs a non-null style.
	 */
	public void setMeterStyle(MeterStyle meterStyle) {
		this.meterStyle = meterStyle;
	}

	public MeterStyle getMeterStyle() {
		return this.meterStyle;
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);

		if (meterStyle != null) {
			writer.print("<Meter>");
			meterStyle.writeXML(writer);
			writer.print("</Meter>");
		}
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Meter".equals(tagName)) {
				// A fresh `MeterStyle` starts from its defaults, so attributes missing from the
				// file keep default values.
				this.meterStyle = ((MeterStyle) reader.readXMLObject(new MeterStyle()));
			}
		}
	}

	/**
	 * override super. Lays out one meter per data point side by side,
	 * each with a title glyph showing its category name.
	 * 
	 * @param chartData
	 *            chart data
	 * @param glyph
	 *            plot glyph holding the series
	 */

	public void refresSeriesChildren(ChartData chartData, PlotGlyph glyph) {
		// With width 430 and 3 categories, `fixedWidth` is (430 - 4*10)/3 = 130 and meters start
		// at 10, 150 and 290, ending 10 short of the edge. The width uses the category count, not
		// the point count. A count of zero yields an infinite or NaN width under double division,
		// not an exception.
		Rectangle2D plotBounds = glyph.getBounds();
		for (int i = 0; i < glyph.getSeriesSize(); i++) {
			DataSeries dataSeries = glyph.getSeries(i);

			double fixedWidth = ((plotBounds.getWidth()) - (chartData.getCategoryLabelCount() + 1) * GAP)
					/ chartData.getCategoryLabelCount();
			int dataPointCnt = dataSeries.getDataPointCount();

			for (int j = 0; j < dataPointCnt; j++) {
				DataPoint dataPoint = dataSeries.getDataPoint(j);
				// The offset depends only on `j`, so points at the same index in different series
				// get identical bounds.
				double left = GAP + j * (fixedWidth + GAP);
				String category = dataPoint.getCategoryName();

				Dimension2D dim = TextGlyph.calculateTextDimension(category, meterStyle.getTitleTextAttr());
				TextGlyph titleTextGlyph = new TextGlyph(category, meterStyle.getTitleTextAttr());
				// The title's x is taken from the meter's own left edge, not the plot's: a 50-wide
				// title in a 130-wide meter sits at 40.
				titleTextGlyph.setBounds(new Rectangle2D.Double((fixedWidth- dim.getWidth())/2, 0, dim.getWidth(), dim.getHeight()));
				Meter meter = new Meter(titleTextGlyph, dataPoint.getValue(), meterStyle);
				dataPoint.setDrawImpl(meter);

				// Every meter spans the full plot height from the top.
				Rectangle2D meterBounds = new Rectangle2D.Double(left, 0, fixedWidth, plotBounds.getHeight());
				meter.setBounds(meterBounds);
			}
		}

	}

}
