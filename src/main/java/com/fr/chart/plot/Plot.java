/*
 * Base for chart plots: holds the shared series styling and Legend, and copies ChartData into
 * DataSeries and DataPoint objects on a PlotGlyph. Layout is left to subclasses through hooks:
 * addSeries2Plot fills the glyph, createAxisChildren and refreshAxisBounds set up axes, and
 * refresSeriesChildren gives each point a drawable shape. Legend icons read color, line style and
 * marker from the collection by index. The collection and legend are written and read as child XML
 * elements and deep-cloned with the plot.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.ChartModule;
import com.fr.chart.core.glyph.AxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.legend.Legend;
import com.fr.chart.legend.LegendItem;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.marker.Marker;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

public abstract class Plot extends ChartModule {

	private static final long serialVersionUID = 6362269816037714449L;

	public static final String XML_TAG = "Plot";

	/**
	 * Per-index colors, line styles, markers, label info and alpha, used by subclasses when
	 * drawing and by legend icons.
	 */
	private DataSeriesCollection dataSeriesCollection = new DataSeriesCollection();

	protected Legend legend = new Legend();

	public Plot() {
		// Every plot starts with a green background at 40% opacity.
		setBackground(ColorBackground.getInstance(Color.green));
		setAlpha(0.4f);
	}

	public void setLegend(Legend legend) {
		this.legend = legend;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setDataSeriesCollection(DataSeriesCollection dataSeriesCollection) {
		this.dataSeriesCollection = dataSeriesCollection;
	}

	public DataSeriesCollection getDataSeriesCollection() {
		return this.dataSeriesCollection;
	}

	public boolean isReserverSeriesPaintOrder() {
		return false;
	}

	public abstract Insets createOuterIntsets();

	public void addSeries2Plot(ChartData cd, PlotGlyph pg) {
		// Loads every series of cd.
		addSeriesByIndex(cd, 0, cd.getSeriesCount(), pg);
	}

	/**
	 * Copies series from..to-1 into new DataSeries numbered from 0, with one DataPoint per
	 * category. The range is clamped to the series count, and a null cd gives nothing. A null
	 * value becomes 0.
	 */
	protected void addSeriesByIndex(ChartData cd, int from, int to, PlotGlyph pg) {
		int sc = cd == null ? 0 : cd.getSeriesCount();
		for (int i = from; i < to && i < sc; i++) {
			// 需要参考当前渲染方式和数据提供器 才能知道提供了几个dataPoint
			DataSeries series = new DataSeries(i - from);

			series.setSeriesName(Utils.objectToString(cd.getSeriesLabel(i)));
			pg.addSeries(series);

			for (int j = 0; j < cd.getCategoryLabelCount(); j++) {
				double value = 0;
				String category = null;
				String seriesName = null;
				if (i < cd.getSeriesCount() && j < cd.getCategoryLabelCount()) {
					Number n = cd.getValueAt(i, j);
					if (n != null) {
						value = n.doubleValue();
					}
				}
				if (j < cd.getCategoryLabelCount()) {
					category = Utils.objectToString(cd.getCategoryLabel(j));
				}

				if (i < cd.getSeriesCount()) {
					seriesName = Utils.objectToString(cd.getSeriesLabel(i));
				}
				DataPoint dp = new DataPoint(j, category, seriesName, value);
				series.addDataPoint(dp);
			}
		}
	}

	/**
	 * One legend entry per series on the glyph, styled by the series' position.
	 */
	public LegendItem[] createLegendItems(PlotGlyph pg, ChartData cd) {
		LegendItem[] items = new LegendItem[pg.getSeriesSize()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new LegendItem(pg.getSeries(i).getSeriesName());
			items[i].setLineMarkerIcon(this.getLineMarkerIconByIndex(i));
		}

		return items;
	}

	/**
	 * One legend entry per category label, styled by category index; pie charts use this so the
	 * entries match their per-category slice colors.
	 */
	protected LegendItem[] createLegendItemByCategory(ChartData cd) {
		LegendItem[] items = new LegendItem[cd.getCategoryLabelCount()];
		for (int i = 0; i < cd.getCategoryLabelCount(); i++) {
			items[i] = new LegendItem(Utils.objectToString(cd.getCategoryLabel(i)));
			items[i].setLineMarkerIcon(this.getLineMarkerIconByIndex(i));
		}

		return items;
	}

	/**
	 * Line style stays 0 and the marker stays null unless the subclass turns on showLine or
	 * showMarker.
	 */
	protected LineMarkerIcon getLineMarkerIconByIndex(int i) {
		Color series_color = this.getDataSeriesCollection().getColor(i);
		int line_style = 0;
		Marker mk = null;
		if (showLine()) {
			line_style = this.getDataSeriesCollection().getLineStyle(i);
		}
		if (showMarker()) {
			mk = this.getDataSeriesCollection().getMarker(i);
			// The legend marker is drawn at 60% of its set size.
			mk.setSize(mk.getSize() * 0.6);
		}
		LineMarkerIcon lmi = new LineMarkerIcon(series_color, line_style, mk);
		lmi.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
		return lmi;
	}

	/**
	 * Hooks that subclasses override to add a line and a marker to legend icons.
	 */
	protected boolean showLine() {
		return false;
	}

	protected boolean showMarker() {
		return false;
	}

	public abstract void createAxisChildren(ChartData cd, PlotGlyph pg);

	public abstract void refreshAxisBounds(ChartData cd, PlotGlyph pg);

	public abstract void refresSeriesChildren(ChartData cd, PlotGlyph plotGlyph);

	/**
	 * Scans every series value for the largest and returns it times 1.1. Because the scan starts
	 * from 0, the result is never negative: a largest value of 50 gives 55, and all-negative data
	 * gives 0.
	 */
	public double getMaxValueFromData(ChartData cd) {

		double max = 0;
		for (int i = 0; i < cd.getCategoryLabelCount(); i++) {
			for (int j = 0; j < cd.getSeriesCount(); j++) {
				max = cd.getValueAt(j, i).doubleValue() > max ? cd.getValueAt(j, i).doubleValue() : max;
			}
		}

		return 1.1 * max;
	}

	/**
	 * Fits an axis glyph's box to the data span data_width and sets its origin inside that box,
	 * according to the axis position and label position codes. A position other than 1 to 4 keeps
	 * the old bounds with origin (0,0).
	 */
	public void refreshBounds(AxisGlyph ag, double data_width, PlotGlyph pg) {
		Rectangle2D axisBounds = ag.getBounds();
		Point2D.Double origin = new Point2D.Double(0, 0);
		int position = ag.getAxis().getPosition();
		int labelPosition = ag.getAxis().getAxisLabelPosition();
		// Position 3 keeps x, y and width and takes data_width as the height; label position 2
		// also moves the box up by the grid length plus data_width.
		if (position == 3) {
			if (labelPosition == 3 || labelPosition == 1) {
				axisBounds = new Rectangle2D.Double(axisBounds.getX(), axisBounds.getY(), axisBounds.getWidth(), data_width);
				origin = new Point2D.Double(0, 0);
			} else if (labelPosition == 2) {
				axisBounds = new Rectangle2D.Double(axisBounds.getX(), axisBounds.getY() - ag.getAxisGridLength() - data_width, axisBounds.getWidth(), data_width);
				// axisBounds was just replaced, so getHeight() here returns data_width.
				origin = new Point2D.Double(0, ag.getAxisGridLength() + axisBounds.getHeight());
			} else {
				axisBounds = new Rectangle2D.Double(axisBounds.getX(), axisBounds.getY(), axisBounds.getWidth(), data_width);
			}
		} else if (position == 2) {
			if (labelPosition == 3 || labelPosition == 1) {
				axisBounds = new Rectangle2D.Double(axisBounds.getX() + axisBounds.getWidth() - data_width, axisBounds.getY(), data_width, axisBounds.getHeight());
				// Uses the new width, so the origin lands at (data_width, height).
				origin = new Point2D.Double(axisBounds.getWidth(), axisBounds.getHeight());
			} else if (labelPosition == 2) {
				axisBounds = new Rectangle2D.Double(axisBounds.getX() + axisBounds.getWidth() + ag.getAxisGridLength(), axisBounds.getY(), data_width, axisBounds.getHeight());
				origin = new Point2D.Double(-ag.getAxisGridLength(), axisBounds.getHeight());
			} else {
				axisBounds = new Rectangle2D.Double(axisBounds.getX() + axisBounds.getWidth() - data_width, axisBounds.getY(), data_width, axisBounds.getHeight());
				origin = new Point2D.Double(axisBounds.getWidth(), axisBounds.getHeight());
			}
		} else if (position == 4) {
			if (labelPosition == 1) {
				axisBounds = new Rectangle2D.Double(axisBounds.getX() - data_width - ag.getAxisGridLength(), axisBounds.getY(), data_width, axisBounds.getHeight());
				origin = new Point2D.Double(data_width + ag.getAxisGridLength(), axisBounds.getHeight());
			} else {
				axisBounds = new Rectangle2D.Double(axisBounds.getX(), axisBounds.getY(), data_width, axisBounds.getHeight());
				origin = new Point2D.Double(0, axisBounds.getHeight());
			}
		} else if (position == 1) {
			if (labelPosition == 1) {
				axisBounds = new Rectangle2D.Double(axisBounds.getX(), axisBounds.getY() + data_width + ag.getAxisGridLength(), axisBounds.getWidth(), data_width);
				origin = new Point2D.Double(0, -data_width - ag.getAxisGridLength());
			} else {
				axisBounds = new Rectangle2D.Double(axisBounds.getX(), axisBounds.getY(), axisBounds.getWidth(), data_width);
				origin = new Point2D.Double(0, axisBounds.getHeight());
			}
		}
		ag.setBounds(axisBounds);
		ag.setOrigin(origin);
	}

	/**
	 * Mirror of getMaxValueFromData: the scan starts at 0, so the result is never positive, and a
	 * smallest value of -20 gives -22.
	 */
	public double getMinValueFromData(ChartData cd) {
		double min = 0.0;
		for (int i = 0; i < cd.getCategoryLabelCount(); i++) {
			for (int j = 0; j < cd.getSeriesCount(); j++) {
				min = cd.getValueAt(j, i).doubleValue() < min ? cd.getValueAt(j, i).doubleValue() : min;
			}
		}
		return 1.1 * min;
	}


	/**
	 * Plots match only when they are of exactly the same class; subclasses add their own option
	 * checks.
	 */
	public boolean match4GUI(Plot plot) {
		if (plot == null) {
			return false;
		}
		return ComparatorUtils.equals(this.getClass().getName(), plot.getClass().getName());
	}

	/**
	 * Handles one child element per call. A SeriesCollection or Legend child replaces the current
	 * object with a freshly read one, and other tags are left to subclasses.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
			if ("SeriesCollection".equals(tag)) {
				dataSeriesCollection = (DataSeriesCollection) reader.readXMLObject(new DataSeriesCollection());
			} else if ("Legend".equals(tag)) {
				this.legend = (Legend) reader.readXMLObject(new Legend());
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		if (this.dataSeriesCollection != null) {
			dataSeriesCollection.writeXML(writer);
		}
		if (this.legend != null) {
			this.legend.writeXML(writer);
		}
	}

	/**
	 * Gives the copy its own collection and legend, so editing styles on the copy leaves this plot
	 * unchanged.
	 */
	public Object clone() throws CloneNotSupportedException {
		Plot plot = (Plot) super.clone();
		if (this.getDataSeriesCollection() != null) {
			plot.setDataSeriesCollection((DataSeriesCollection) this.getDataSeriesCollection().clone());
		}
		if (legend != null) {
			plot.legend = (Legend) legend.clone();
		}
		return plot;
	}
}
