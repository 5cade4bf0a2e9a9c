/*
 * Draws a radar chart in which every series becomes a closed polygon through one point per
 * category, placed by a RadarAxisGlyph that maps category index and value to a position.
 * createAxisChildren must run before refreshAxisBounds and refresSeriesChildren, because it
 * creates the axis glyph that both of them use. The fill, line and marker flags decide which
 * glyphs each series and point get, and also feed the legend icons through showLine and
 * showMarker. The flags and the RadarAxis are persisted as RadarAttr and Axis elements.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.RadarAxis;
import com.fr.chart.core.FoldLine;
import com.fr.chart.core.glyph.CompositeGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.RadarAxisGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.data.ChartData;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

public class RadarPlot extends Plot {

	private static final long serialVersionUID = 224372350182474023L;

	/**
	 * Axis settings, persisted and deep-cloned with the plot.
	 */
	private RadarAxis radarAxis = new RadarAxis();

	/**
	 * Created by createAxisChildren and null before it; holds the value range and bounds used to
	 * place points.
	 */
	private RadarAxisGlyph radarAxisGlyph;

	private boolean isFilled = false;

	private boolean showLine = true;

	private boolean showMarker = true;

	public RadarPlot() {
		getDataSeriesCollection().setDefaultLineStyle((byte) 1);
	}

	public Insets createOuterIntsets() {
		return new Insets(5, 5, 5, 5);
	}


	/**
	 * Overrides of the base hooks, so legend icons show a line and a marker whenever the plot
	 * does.
	 */
	protected boolean showLine() {
		return showLine;
	}

	protected boolean showMarker() {
		return showMarker;
	}

	public RadarAxis getRadarAxis() {
		return radarAxis;
	}

	public void setRadarAxis(RadarAxis radarAxis) {
		this.radarAxis = radarAxis;
	}

	public boolean isFilled() {
		return isFilled;
	}

	public void setFilled(boolean isFilled) {
		this.isFilled = isFilled;
	}

	public boolean isShowLine() {
		return showLine;
	}

	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
	}

	public boolean isShowMarker() {
		return showMarker;
	}

	public void setShowMarker(boolean showMarker) {
		this.showMarker = showMarker;
	}

	/**
	 * The casts are reached only after super.match4GUI has confirmed the same class.
	 */
	public boolean match4GUI(Plot plot) {
		return super.match4GUI(plot)
				&& ((RadarPlot) plot).isFilled == isFilled
				&& ((RadarPlot) plot).showLine == showLine
				&& ((RadarPlot) plot).showMarker == showMarker;
	}


	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
			if ("RadarAttr".equals(tag)) {
				String mk;
				if ((mk = reader.getAttr("showMarker")) != null) {
					// Boolean.valueOf gives true only for "true" in any letter case, so any other
					// text turns the option off.
					setShowMarker(Boolean.valueOf(mk));
				}
				String sl;
				if ((sl = reader.getAttr("showLine")) != null) {
					setShowLine(Boolean.valueOf(sl));
				}
				String ifll;
				if ((ifll = reader.getAttr("isFilled")) != null) {
					setFilled(Boolean.valueOf(ifll));
				}
			} else if ("Axis".equals(tag)) {
				String cls;
				// An Axis child is read only when its class attribute ends with .RadarAxis; any
				// other axis is ignored.
				if ((cls = reader.getAttr("class")) != null && cls.endsWith(".RadarAxis")) {
					this.radarAxis = (RadarAxis) reader.readXMLObject(new RadarAxis());
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);

		// Written after the base content and followed by the axis, matching the tags that readXML
		// accepts.
		writer.print("<RadarAttr");
		writer.print(" showMarker=\"" + showMarker + "\"");
		writer.print(" showLine=\"" + showLine + "\"");
		writer.print(" isFilled=\"" + isFilled + "\"");
		writer.print("/>");
		if (radarAxis != null) {
			radarAxis.writeXML(writer);
		}
	}

	/**
	 * For each series, builds a path through the axis position of every data point. Each point
	 * gets either a marker glyph or only a plain rectangle, both 10 by 10 and centered on the
	 * point.
	 */
	public void refresSeriesChildren(ChartData cd, PlotGlyph plotGlyph) {
		for (int i = 0; i < plotGlyph.getSeriesSize(); i++) {
			DataSeries series = plotGlyph.getSeries(i);
			GeneralPath lineShape = new GeneralPath();
			for (int j = 0; j < series.getDataPointCount(); j++) {
				DataPoint dp = series.getDataPoint(j);
				double value = dp.getValue();
				Point2D pt = radarAxisGlyph.getPoint2D(j, value);
				// The first point starts the path, and later ones extend it.
				if (j == 0) {
					lineShape.moveTo((float) pt.getX(), (float) pt.getY());
				} else {
					lineShape.lineTo((float) pt.getX(), (float) pt.getY());
				}
				if (showMarker) {
					MarkerGlyph pg = new MarkerGlyph(this.getDataSeriesCollection().getMarker(i),
							this.getDataSeriesCollection().getColor(i), pt.getX() - 5, pt.getY() - 5, 10, 10);
					dp.setDrawImpl(pg);
					pg.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
				} else {
					dp.setShape(new Rectangle2D.Double(pt.getX() - 5, pt.getY() - 5, 10, 10));
				}

				DataLabelInfo dli = this.getDataSeriesCollection().getDataLabelInfo(i);
				if (dli != null) {
					dp.setDataLabel(dli.createDataLabel(dp));
				}
			}
			// closePath joins the last point back to the first to form the polygon; an empty
			// series leaves the path empty.
			if (series.getDataPointCount() > 0) {
				lineShape.closePath();
			}
			Color color = this.getDataSeriesCollection().getColor(i);
			// Line and fill share the same path and series color; with both flags off, the series
			// gets an empty composite.
			CompositeGlyph cpg = new CompositeGlyph();
			if (showLine) {
				FoldLine fl = new FoldLine(lineShape, this.getDataSeriesCollection().getColor(i), this.getDataSeriesCollection().getLineStyle(i));
				cpg.add(fl);
				fl.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
			}
			if (isFilled) {
				// 填充
				ShapeGlyph pg = new ShapeGlyph(lineShape);
				pg.setBackground(ColorBackground.getInstance(color));
				pg.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
				cpg.add(pg);
			}
			series.setDrawImpl(cpg);
		}
	}

	public void createAxisChildren(ChartData cd, PlotGlyph pg) {
		// The value range comes from the whole data set via getMinValueFromData and
		// getMaxValueFromData.
		radarAxisGlyph = new RadarAxisGlyph(radarAxis);
		pg.addGlyph(radarAxisGlyph);
		radarAxisGlyph.initMinMaxValue(getMinValueFromData(cd), getMaxValueFromData(cd));
	}

	public void refreshAxisBounds(ChartData cd, PlotGlyph pg) {
		Rectangle2D bounds = pg.getBounds();
		// The axis is laid out in the glyph's own coordinates, at (0,0) with its size truncated to
		// whole pixels, and the value range is set again after init.
		radarAxisGlyph.init(cd, new Rectangle(0, 0, (int) (bounds.getWidth()), (int) (bounds.getHeight())));
		radarAxisGlyph.initMinMaxValue(getMinValueFromData(cd), getMaxValueFromData(cd));
	}

	public Object clone() throws CloneNotSupportedException {
		// The radar axis is cloned, so changing the copy's axis does not reach this plot.
		RadarPlot plot = (RadarPlot) super.clone();
		if (radarAxis != null) {
			plot.radarAxis = (RadarAxis) radarAxis.clone();
		}
		return plot;
	}
}
