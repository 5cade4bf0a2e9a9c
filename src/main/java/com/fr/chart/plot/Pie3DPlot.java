/*
 * Builds a simulated 3D pie in which each data point becomes a Cylinder slice inside one Pie3D per
 * series. All slices are given this plot's Projection. Slice sizes come from getPercent, colours
 * from the point index and thickness from depth. Projection and depth are saved and read as
 * Projection and Depth elements, and clone copies the projection.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;
import com.fr.chart.shape3d.Cylinder;
import com.fr.chart.shape3d.Pie3D;
import com.fr.data.ChartData;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

/**
 * 有3D_SIMULATION效果的饼图
 */
public class Pie3DPlot extends PiePlot implements Object3D {

	private static final long serialVersionUID = -5601071892216143828L;

    /**
     * Slice thickness in pixels, passed to every Cylinder.
     */
    private int depth = 20;
    
    /**
     * The same instance is passed to every Pie3D and Cylinder built in refresSeriesChildren.
     */
    private Projection projection = new Projection();

    /**
     * Default view: no rotation, elevation 25, focus 800 and half-transparent slices.
     */
    public Pie3DPlot() {
    	projection.setRotation(0);
    	projection.setElevation(25);
    	projection.setFocus(800);
    	getDataSeriesCollection().setDefaultAlpha(0.5f);
    }

    /**
     * 为每一个数据序列产生GVG
     * @param chartdata 数据
     * @param glyph 图表图元
     */
    public void refresSeriesChildren(ChartData chartdata, PlotGlyph glyph) {
        Rectangle2D rec = glyph.getBounds();
        double width = rec.getWidth();

        double height = rec.getHeight();
        Point2D center = new Point2D.Double(width / 2, height / 2);        

        // radius holds the full shorter side. Dividing it by 2 + 2·separatePercent/100 makes the
        // slice radius plus the separation distance fit in half of it. For example, 400x300 bounds
        // with separatePercent 20 give r = 300/2.4 = 125 and a distance of 25, totalling 150.
        double radius = Math.min(width, height) ;        
                     
        for (int i = 0; i < glyph.getSeriesSize(); i++) {                    	           	            	
            DataSeries series = glyph.getSeries(i);
       
            // Angles are degrees counterclockwise from the positive x axis, so 90 minus the start
            // angle puts a start angle of zero at the top; start restarts for each series.
            double start = 90 - getStartAngle();
            double tempStart = 0;
            
            double r = radius / (2 + 2.0 * getSeparatePercent() / 100);
            double getDistance = getSeparatePercent() / 100.0 * r;
            
            Pie3D pie = new Pie3D();
            pie.setAlpha(getDataSeriesCollection().getDefaultAlpha());
            series.setDrawImpl(pie);

            pie.setProjection(projection);
            
            for (int j = 0; j < series.getDataPointCount() ; j++) {
            	// A point with 25% of the total spans 90 degrees; with start at 90, its middle
            	// lies at 45 degrees.
            	double liftAngle = getPercent(j, chartdata) * 360;
            	double centerAngle = start - 0.5 * liftAngle;
            	
            	Color brushC = getDataSeriesCollection().getColor(j);
            	Cylinder cylinder = new Cylinder(0.0, getDepth(), r );
            	cylinder.setColor(brushC);
				cylinder.setX(center.getX() + getDistance * Math.cos(Math.toRadians(centerAngle)));
				// Each slice is pushed out along its middle angle; y is subtracted because screen
				// y grows downward.
				cylinder.setY(center.getY() - getDistance * Math.sin(Math.toRadians(centerAngle)));
				
				cylinder.setStart(start);                                                  
				// The negative extent sweeps each slice clockwise from start. start is then
				// reduced by the same angle, so the next slice begins where this one ends.
				cylinder.setExtent(-liftAngle);
				
				cylinder.setProjection(projection);
                pie.addCylinder(cylinder);
                
                DataPoint dp = series.getDataPoint(j);                               
                // The cylinder's top face becomes the data point's shape.
                dp.setShape(cylinder.top());
           
                DataLabelInfo info;
                if ((info = getDataSeriesCollection().getDataLabelInfo(i)) != null) {
                    dp.setDataLabel(info.createDataLabel(dp));
                }

                start -= liftAngle;
            }
        }
    }
	
	/**
     * 设置饼形深度
	 * @param depth 深度的像素值
	 */
	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	/**
     * 返回饼形深度
	 * @return 饼形深度
	 */
	public int getDepth() {
		return depth;
	}
	
	public void setProjection(Projection projection) {
		this.projection = projection;
	}
	
	public Projection getProjection() {
		return this.projection;
	}
	
	/**
	 * 从XML 文件中读取该 Plot
	 * @param reader xml阅读器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
        
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();

			if("Projection".equals(tagName)) {
				// A Projection element replaces the current projection with the one read; a Depth
				// element sets depth from its value attribute.
				projection = (Projection)reader.readXMLObject(new Projection());
			} else if ("Depth".equals(tagName)) {
                String value;
                if ((value = reader.getAttr("value")) != null) {
                    setDepth(Integer.parseInt(value));
                }
			}
		}
		
	}

	/**
	 * 输出为XML内容
	 * @param writer 输出目标
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
        
        writer.write(("<Depth value=\"" + getDepth() + "\" />"));
        if (projection != null) {
			projection.writeXML(writer);
		}
	}

    /**
     * projection is cloned so the copy and the original don't share one Projection object.
     */
    public Object clone() throws CloneNotSupportedException {
        Pie3DPlot pp = (Pie3DPlot) super.clone();

        if (projection != null) {
        	pp.projection = (Projection)projection.clone();
        }

        return pp;
    }

}
