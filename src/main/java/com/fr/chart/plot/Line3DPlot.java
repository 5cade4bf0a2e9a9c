/*
 * Lays out a 3D line chart. createSeriesGlyph gives every series its own FoldLine3D slab at a
 * separate depth and traces each point's category x and value y through it. It also gives each
 * point a small circle at its projected position. Series share the plot's Projection, take their
 * colors from the DataSeriesCollection and are built from last to first. deep and
 * seriesIntervalPercent control the slab depth and are saved in XML along with the projection.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.chart.math.Plot3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.FoldLine3D;
import com.fr.data.ChartData;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.io.PrintWriter;

/**
 * 3D折线图图表。
 *
 */

public class Line3DPlot extends CategoryPlot implements Plot3D {
	
	private static final long serialVersionUID = -4538377327051227336L;
	
	private Projection projection = new Projection();
	
    private double seriesIntervalPercent = 0;
	
	private int deep = -1;  // 初始的时候可能还没有确定,先初始成-1,需要的时候再计算
	
    public Line3DPlot() {
        super();
        
	    // Light blue background set at construction.
	    setBackground(ColorBackground.getInstance(new Color(171, 222, 239)));
    }
    
    public void setProjection(Projection projection) {
        this.projection = projection;
    }
    
    public Projection getProjection() {
        return projection;
    }
    
	public void setDeep(int deep){
		this.deep = deep;
	}
	
	public int getDeep(){
		return deep;
	}
	
    public void setSeriesIntervalPercent(double seriesIntervalPercent) {
        this.seriesIntervalPercent = seriesIntervalPercent;
    }

    public double getSeriesIntervalPercent() {
        return this.seriesIntervalPercent;
    }

    protected void createSeriesGlyph (PlotGlyph plotGlyph, ChartData chartData, CategoryAxisGlyph categoryAxisGlyph, ValueAxisGlyph valueAxisGlyph) {
        // A fixed deep is the total depth to share out among the series; -1 uses the plot width
        // instead.
        double width = deep;
        if(this.deep == -1){
        	width = plotGlyph.getBounds().getWidth();
        }

        int seriesCount = plotGlyph.getSeriesSize();
        // Per-series depth in a local that hides the field: width 300, interval 0.5 and 2 series
        // give 300 / (1.5 * 2) = 100.
        double deep = width / ((1 + getSeriesIntervalPercent()) * seriesCount);

        // 逆序绘制
        // 因为按照我们的常识，第一个线在最前面，因为它是第一个
        // 因此后面的线先绘制，后面的把前面的覆盖掉
        for (int i = seriesCount - 1; i >= 0; i--) {
            DataSeries dataSeries = plotGlyph.getSeries(i);

            // Series i sits half an interval plus i slabs back: with depth 100 and interval 0.5,
            // series 0 is at -25 and series 1 at -175.
            double position = - getSeriesIntervalPercent() * deep * (0.5 + i) - deep * i;

            FoldLine3D foldLine3D = new FoldLine3D(position, deep);
            dataSeries.setDrawImpl(foldLine3D);

            //设置3D投影
            foldLine3D.setProjection(projection);

            // 设置每个系列都有相应的颜色
            foldLine3D.setColor(getDataSeriesCollection().getColor(i));

            // 设置系列的透明度
            foldLine3D.setAlpha(getDataSeriesCollection().getDefaultAlpha());

            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                DataPoint dataPoint = dataSeries.getDataPoint(j);
                double value = dataPoint.getValue();
                // The category index is shifted by the axis label offset before being mapped to x.
                float x = (float)categoryAxisGlyph.getPoint2D(j + categoryAxisGlyph.getLabelOffset()).
                                                 getX();
                float y;

                if (isStacked) {
                    // Sums the values at the same category in every earlier series, each of which
                    // must have a point at index j.
                    double stackValue = 0D;
                    // 如果不是第一组,就需要将该组的数据值累加到下面
                    for (int k = i - 1; k >= 0; k--) {
                        DataSeries series = plotGlyph.getSeries(k);
                        DataPoint stackPoint = series.getDataPoint(j);
                        stackValue += stackPoint.getValue();
                    }
                    // The value axis point is relative to the axis, so the axis bounds' y is added
                    // to place y in plot coordinates.
                    y = (float)(valueAxisGlyph.getBounds().getY() + (float)valueAxisGlyph.getPoint2D(stackValue + value).getY());
                } else {
                    y = (float)(valueAxisGlyph.getBounds().getY() + (float)valueAxisGlyph.getPoint2D(value).getY());
                }

                // The first point starts the fold line and each later one extends it.
                if (j == 0) {
                    foldLine3D.moveTo(x, y);
                } else {
                    foldLine3D.lineTo(x, y);
                }
                //DataPoint的Shape投影安排
                Point2D dataPointShapePoint = projection.projectee(x, y, position);
                // A 6 by 6 full-circle pie centred on the projected point, which
                // DataSeries.getShape then includes in the series shape.
                dataPoint.setShape(new Arc2D.Double(dataPointShapePoint.getX() - 3, dataPointShapePoint.getY() - 3,
                                                    6, 6, 0, 360, Arc2D.PIE));
            }
        }
    }
    
    /**
     * 这个返回值会影响初始化的时候，Plot绘制的范围。
     */
    public Insets createOuterIntsets(){
        // Insets order is top 30, left 20, bottom 20, right 50.
        return (new Insets(30, 20, 20, 50));
    }
    
    /**
     * super reads the shared category plot content first; this adds the Projection child and the
     * Line3DAttr attributes, leaving deep unchanged when the attribute is absent.
     */
    public void readXML(XMLableReader reader){
    	super.readXML(reader);
        if(reader.isChildNode()) {
            String tagName = reader.getTagName();
            if("Projection".equals(tagName)) {
                projection = (Projection)reader.readXMLObject(new Projection());
            } else if("Line3DAttr".equals(tagName)){
                String att = null;
                if((att = reader.getAttr("seriesIntervalPercent")) != null){
                    seriesIntervalPercent = Double.parseDouble(att);
                }
                
                if((att = reader.getAttr("deep")) != null){
                    setDeep(Integer.parseInt(att));
                }
            }
        }        
    }
    
    public void writeXML(PrintWriter writer){
    	super.writeXML(writer);
    	writer.print("<Line3DAttr seriesIntervalPercent=\"" + seriesIntervalPercent + "\"");
    	// deep is written only when fixed, so a plot using the automatic width reads back with
    	// deep -1.
    	if(getDeep() != -1){
    		writer.print(" deep=\"" + getDeep() + "\"");
    	}
        writer.print("/>");
    	if(projection != null){
    		projection.writeXML(writer);
    	}    	
    }
    
    public Object clone() throws CloneNotSupportedException {
        Line3DPlot plot = (Line3DPlot)super.clone();

        // The projection is cloned so changes to the copy's projection do not reach the original.
        if (projection != null) {
            plot.projection = (Projection)projection.clone();
        }

        return plot;
    }
}
