/*
 * Builds the value axis of a radar chart, where each category has a spoke running out from the
 * centre and a value is drawn at a distance along it. init derives the centre, diameter, angle
 * between spokes and axis length from the bounds and category count. initMinMaxValue then picks
 * custom or data limits and calls calculateUnit, which uses that axis length, so init must run
 * first. getPoint2D turns a category index and a value into a point, and the spokes, grid rings,
 * ticks and labels are all built from it.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.GraphHelper;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.RadarAxis;
import com.fr.chart.axis.TextAttr;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.Format;

public class RadarAxisGlyph extends AxisGlyph {

	/** 坐标轴最小值 */
	private double minValue = 0;
	/**  坐标轴最大值*/
	private double maxValue = 0;
	/**  坐标轴直径长度 */
	private double diameter = 0;
	/**  邻角的弧度*/
	private double radian = 0.0;
	

	/**  坐标轴的分类排数 */
	private int categoryCount;
	
	private RadarAxis radarAxis;
	


	public RadarAxisGlyph(RadarAxis radarAxis) {
		super(radarAxis);
	}
	
	/**
	 * 初始化参数。
	 * @param data
	 * @param bounds
	 */
    public void init(ChartData data, Rectangle2D bounds){
    	// E.g. bounds of 200 by 100 with 5 categories give origin (100, 50), diameter 100, a 72
    	// degree angle between spokes and an axis length of 50.
    	setBounds(bounds);
    	setCategoryCount(data.getCategoryLabelCount());
    	setOrigin(new Point2D.Double(bounds.getWidth()/2.0,bounds.getHeight()/2.0));
    	setD(Math.min(bounds.getWidth(),bounds.getHeight()));
    	setRadian(Math.toRadians(360.0/getCategoryCount()));
    	setAxisLength(getD()/2.0);
    }
    
    public void initMinMaxValue(double min, double max){
    	if(radarAxis.isCustomMinValue()){
    		minValue = radarAxis.getMinValue();
    	}else{
    		minValue = min;
    	}
    	if(radarAxis.isCustomMaxValue()){
    		maxValue = radarAxis.getMaxValue();
    	}else{
    		maxValue = max;
    	}
    	calculateUnit();
    }
    
    public Axis getAxis() {
		return radarAxis;
	}

	public void setAxis(Axis axis) {
		if(axis instanceof RadarAxis){
		this.radarAxis = (RadarAxis) axis;
		}else{
			throw new IllegalArgumentException();
		}
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}
	
	public double getMinValue(){
		return this.minValue;
	}
	
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
	
	public double getMaxValue(){
		return this.maxValue;
	}
	
	public void setCategoryCount(int count){
		this.categoryCount = count;
	}
	
	public int getCategoryCount(){
		return this.categoryCount;
	}
	
	public void setD(double diameter){
		this.diameter = diameter;
	}
	
	public double getD(){
		return this.diameter;
	}
	
	public void setRadian(double r){
		this.radian = r;
	}
	
	public double getRadian(){
		return this.radian;
	}
	
	public void calculateUnit(){
		// This is pixels per value unit, e.g. an axis length of 50 over a range of 0 to 100 gives
		// 0.5; the minor step is one fifth of the major increment.
		this.unitLen = this.axisLength/(getMaxValue()-getMinValue());
		
		this.unit = Axis.calculateIncrement(getMinValue(),getMaxValue());
		this.smallunit = this.unit/5.0;
	}
	
	public Point2D getPoint2D(int categoryCount,double value){
		// The minimum maps to the centre. The angle starts at a quarter turn, so category 0 points
		// straight up, and y is subtracted because screen y grows downward; e.g. index 0, value
		// 100, minimum 0 and unitLen 0.5 give (origin.x, origin.y - 50). An index equal to the
		// category count lands on spoke 0 again.
		value -= getCrossValue();
		return new Point2D.Double(this.origin.getX()+Math.cos(this.radian*categoryCount+Math.PI/2.0)*value*this.unitLen,
				this.origin.getY()-Math.sin(this.radian*categoryCount+Math.PI/2.0)*value*this.unitLen);			
	}
	
	protected void drawAxisLine(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
        g2d.setPaint(getAxis().getLineColor());
		Line2D[] axisLines = getAxisLines();
		for(int i = 0;i<axisLines.length;i++){
			GraphHelper.draw(g2d,axisLines[i],getAxis().getLineStyle());
		}
		drawTicks(g2d);
		g2d.setPaint(oldPaint);
	}
	
	protected void drawAxisGrid(Graphics g){
	    Graphics2D g2d = (Graphics2D) g;
	    // Each ring loop needs a positive step to end. Rings start at the cross value and stop
	    // below the maximum, and minor rings are drawn first so that major rings go over them.
	    if(getAxis().getSecondGridStyle() != 0 && smallunit > 0){
		     //设置小量网格。
		     Stroke oldStroke = g2d.getStroke();
		     Paint oldPaint = g2d.getPaint();
		     g2d.setStroke(GraphHelper.getStroke(getAxis().getSecondGridStyle()));
		     g2d.setPaint(getAxis().getSecondGridColor());	
		     for(double i = getCrossValue();i<getMaxValue();i+=smallunit){			    	
			     Line2D[] lines = getGridLine(i);
			     for (int j = 0; j < lines.length; j++) {
				    g2d.draw(lines[j]);
			     }
		     }
		     g2d.setPaint(oldPaint);
			 g2d.setStroke(oldStroke);   
	    }
		//设置大量网格。
	    if(getAxis().getMainGridStyle() != 0 && unit > 0){
			 Stroke oldStroke = g2d.getStroke();
			 Paint oldPaint = g2d.getPaint();
			 g2d.setStroke(GraphHelper.getStroke(getAxis().getMainGridStyle()));
			 g2d.setPaint(getAxis().getMainGridColor());
			 for(double i = getCrossValue();i<getMaxValue();i+=unit){
			  		
				 Line2D[] lines = getGridLine(i);
				 for (int j = 0; j < lines.length; j++) {
			        g2d.draw(lines[j]);
				 }
			 }
			 g2d.setPaint(oldPaint);
			 g2d.setStroke(oldStroke);
	    }
	}
	
	protected Line2D[] getGridLine(double i){
		Line2D[] lines = new Line2D[getCategoryCount()];
		for(int j = 0 ;j<getCategoryCount();j++){
			// Each segment joins one spoke to the next at the same value, and the last one wraps
			// back to spoke 0 through index j + 1, which closes the polygon.
			lines[j] = new Line2D.Double(getPoint2D(j, i),getPoint2D(j + 1, i));
		}
		return lines;
	}
	
	public void drawTicks(Graphics g){
		for (int i = 0; i < getCategoryCount(); i++) {
			int labelNumber = getAxis().getLabelNumber();
			int index = 0;
			for(double value = getCrossValue();value<=getMaxValue();value+=this.unit){	
				// A label number of -1 means no limit. Otherwise values past the first labelNumber
				// get no tick and index stops growing, though the loop still runs up to the
				// maximum. Labels are drawn along spoke 0 only.
				if(labelNumber != -1 && labelNumber <= index){
					continue;
				}
				Line2D line2d = getTickLine(i,value,radarAxis.getTickLength(),radarAxis.getTickMarkType());
				GraphHelper.draw(g,line2d);
                
				if(i==0){
					drawBGLabel(g,i,value,index);
				}
				index++;
			}
		}
		for (int i = 0; i < getCategoryCount(); i++) {

			for(double value = getCrossValue();value<=getMaxValue();value+=this.smallunit){
				// Skips every fifth minor step from the cross value, where the main ticks are.
				if(Math.round((value - getCrossValue())/this.smallunit) % 5 == 0){
					continue;
				}else{
					Line2D line2d = getTickLine(i,value,radarAxis.getSecTickLength(),radarAxis.getSecTickMarkType());
					GraphHelper.draw(g,line2d);
				}
			}
		}
	}
	
	
	protected Line2D getTickLine(int i,double value,int lineWidth,int type){
		Point2D p = getPoint2D(i,value);
		// The two ends lie half the tick length on either side of the spoke point, along angle i *
		// radian, which is perpendicular to the spoke. Type 3 crosses both sides, types 1 and 2
		// draw one half each, and any other type gives a zero-length line.
		Point2D depth = new Point2D.Double(p.getX()-lineWidth/2.0*Math.cos(i*this.radian),
				p.getY()+lineWidth/2.0*Math.sin(i*this.radian));
		Point2D height = new Point2D.Double(p.getX()+lineWidth/2.0*Math.cos(i*this.radian),
				p.getY()-lineWidth/2.0*Math.sin(i*this.radian));
		if(type == 3){
			return new Line2D.Double(depth,height);
		}
		if(type == 1){
			return new Line2D.Double(depth,p);
		}
		if(type == 2){
			return new Line2D.Double(p,height);
		}
		return new  Line2D.Double(p,p);
	} 
	
	protected void drawBGLabel(Graphics g,int i,double value,int index){
		//画坐标标签。
		Point2D p = getPoint2D(i, value);
		// 格式定义
		Format format = getAxis().getFormat();
		String text = null;
		if (format != null) {
			text = format.format(new Double(Utils.doubleToString(value)));
		} else {
			text = Utils.doubleToString(value);
		}
        TextAttr attr = radarAxis.getTextAttr();
        if (attr == null) {
            attr = new TextAttr();
        }
		
		Dimension2D textDim = TextGlyph.calculateTextDimension(text,attr);
		Rectangle2D textRect = null;
		// Label position 0 hides the label.
		if(getAxis().getAxisLabelPosition() == 0){
			return;
		}
		
	
		// The label's right edge sits 4 pixels left of the point, centred vertically. With stagger
		// on, odd indexes move a further half width left so that neighbours alternate, e.g. a
		// width of 20 gives x = p.x - 24 or p.x - 34.
		if(getAxis().isStagger()){
			if(index%2 == 0){
			    textRect = new Rectangle2D.Double(p.getX()-4.0-textDim.getWidth(),p.getY()-textDim.getHeight()/2.0,
			    		textDim.getWidth(),textDim.getHeight());		    			
			}else{
				textRect = new Rectangle2D.Double(p.getX()-4.0-textDim.getWidth()*1.5,p.getY()-textDim.getHeight()/2.0,
						textDim.getWidth(),textDim.getHeight());						
			}
			}else{
			    textRect = new Rectangle2D.Double(p.getX()-4.0-textDim.getWidth(),p.getY()-textDim.getHeight()/2.0,
			    		textDim.getWidth(),textDim.getHeight());						
             }
		
		TextGlyph.drawLabel(g, text, attr, textRect);
	}

	/**
	 * 得到坐标轴线
	 * @return 得到坐标AXISLINES
	 */
	private Line2D[] getAxisLines() {

		Line2D[] lines = new Line2D[getCategoryCount()];
			for(int i = 0;i<getCategoryCount();i++){
				// Each spoke runs from the cross value, which is the minimum and so the centre,
				// out to the maximum.
				lines[i] = new Line2D.Double(getPoint2D(i,getCrossValue()), getPoint2D(i,getMaxValue()));
			}

		return lines;
	}

	public double getCrossValue(){
		return this.minValue;
	}


	/**
	 * 返回形状
	 */
	public Shape getShape() {
		GeneralPath gp = new GeneralPath();
		Line2D[] lines = getAxisLines();
		for (int i = 0; i < lines.length; i++) {
			// Segments are appended unconnected, so the shape is the set of spokes without a rim.
			gp.append(lines[i], false);
		}
		return gp;
	}



	/**
	 * Radar axes draw no title.
	 */
	protected void drawAxisTitle(Graphics g){
		return;
	}

}
