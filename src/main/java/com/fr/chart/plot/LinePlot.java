/*
 * Builds a category chart as one polyline per series with optional point markers, and saves its
 * line, marker and line-style settings as XML. createSeriesGlyph turns each data point into screen
 * coordinates through the category and value axis glyphs, adding earlier series when the plot is
 * stacked. It then attaches marker, hit-shape, label and fold-line drawers to the points and
 * series. readXML and writeXML share one Show element.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.core.FoldLine;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.data.ChartData;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

public class LinePlot extends CategoryPlot {
    private static final long serialVersionUID = 8277372084403680598L;
    private boolean isShowLine = true;
    private boolean isShowMarker = true;
    private int defaultLineStyle = 0;

    public LinePlot() {
        super();
        // Starts at line style 1, replacing the field's initial 0, until readXML sets lineStyle.
        setDefaultLineStyle(1);
    }

    public boolean isShowLine() {
        return isShowLine;
    }

    public void setShowLine(boolean showLine) {
        isShowLine = showLine;
    }

    public boolean isShowMarker() {
        return isShowMarker;
    }

    public void setShowMarker(boolean showMarker) {
        isShowMarker = showMarker;
    }

    protected void createSeriesGlyph(PlotGlyph plotGlyph, ChartData data, CategoryAxisGlyph categoryAxisGlyph, ValueAxisGlyph valueAxisGlyph) {
        for (int i = 0; i < plotGlyph.getSeriesSize(); i++) {
            DataSeries series = plotGlyph.getSeries(i);
            GeneralPath generalPath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
            for (int j = 0; j < series.getDataPointCount(); j++) {
                DataPoint dataPoint = series.getDataPoint(j);
                // x is the category axis point at j plus the axis label offset; y adds the value
                // axis top edge to the axis point.
                double value = dataPoint.getValue();
                //堆积效果
                float x = (float)categoryAxisGlyph.getPoint2D(j + categoryAxisGlyph.getLabelOffset()).getX();
                float y;
                if (isStacked) {
                    double sum = 0;
                    // Stacking adds all lower-numbered series at the same index: values 3, 4 and 5
                    // plot series 2 at 12. Each earlier series needs a point at index j.
                    for(int k = i - 1; k >= 0; k--) {
                        sum += plotGlyph.getSeries(k).getDataPoint(j).getValue();
                    }
                    y = (float)valueAxisGlyph.getBounds().getY() + (float)valueAxisGlyph.getPoint2D(sum + value).getY();
                } else{
                    y = (float)valueAxisGlyph.getBounds().getY() + (float)valueAxisGlyph.getPoint2D(value).getY();
                }
                if (j == 0) {
                    generalPath.moveTo(x, y);
                } else {
                    generalPath.lineTo(x, y);
                }
                if (isShowMarker){
                    // The marker is a 10 by 10 box centred on the point, with its corner truncated
                    // to int; with markers off, the point still gets that rectangle as its shape.
                    MarkerGlyph markerGlyph = new MarkerGlyph(getDataSeriesCollection().getMarker(i), getDataSeriesCollection().getColor(i), (int)x - 5, (int)y - 5, 10, 10);
                    dataPoint.setDrawImpl(markerGlyph);
                    markerGlyph.setAlpha(getDataSeriesCollection().getDefaultAlpha());
                } else {
                    dataPoint.setShape(new Rectangle2D.Double(x - 5, y - 5, 10, 10));
                }
                DataLabelInfo dataLabelInfo = getDataSeriesCollection().getDataLabelInfo(i);
                if (dataLabelInfo != null) {
                    dataPoint.setDataLabel(dataLabelInfo.createDataLabel(dataPoint));
                }
            }
            // The path is always built but becomes a FoldLine only when lines are shown.
            if (isShowLine) {
                FoldLine foldLine = new FoldLine(generalPath, getDataSeriesCollection().getColor(i), getDefaultLineStyle());
                series.setDrawImpl(foldLine);
                foldLine.setAlpha(getDataSeriesCollection().getDefaultAlpha());
            }
        }
    }

    @Override
    protected boolean showLine() {
        return isShowLine;
    }

    @Override
    protected boolean showMarker() {
        return isShowMarker;
    }

    public void setDefaultLineStyle(int lineStyle){
        this.defaultLineStyle = lineStyle;
    }

    public int getDefaultLineStyle(){
        return this.defaultLineStyle;
    }

    /**
     * Beyond the superclass check, only the marker flag is compared; a non-LinePlot argument
     * throws ClassCastException once that check passes.
     */
    public boolean match4GUI(Plot plot){
        return super.match4GUI(plot) && isShowMarker == ((LinePlot)plot).isShowMarker;
    }

    /**
     * Absent attributes keep their current values; a non-integer lineStyle makes Integer.valueOf
     * throw NumberFormatException.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if ("Show".equals(name)) {
                String value;
                if ((value = reader.getAttr("showMarker")) != null){
                    this.setShowMarker(Boolean.valueOf(value).booleanValue());
                }
                if ((value = reader.getAttr("showLine")) != null){
                    this.setShowLine(Boolean.valueOf(value).booleanValue());
                }

                if ((value = reader.getAttr("lineStyle")) != null) {
                    this.setDefaultLineStyle(Integer.valueOf(value).intValue());
                }
            }
        }
    }

    /**
     * Superclass content comes first, then one Show element with the three attributes that readXML
     * reads.
     */
    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        writer.print("<Show");
        writer.print(" showMarker=\"" + isShowMarker() + "\"");
        writer.print(" showLine=\"" + isShowLine() + "\"");
        writer.print(" lineStyle=\"" + defaultLineStyle + "\"");
        writer.print("/>");
    }

    /**
     * 克隆
     */
    public Object clone() throws CloneNotSupportedException {
        // All added fields are primitives, so the superclass copy carries them.
        return (LinePlot)super.clone();
    }
}
