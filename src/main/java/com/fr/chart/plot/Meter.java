/*
 * Paints a round dial gauge inside a rectangle set by setBounds: a background disc, coloured
 * interval bands, major and minor ticks, an outer ring, the value text, a needle and a title. draw
 * computes the square meterArea and its centre and stores them in the transient fields. It then
 * translates the graphics to the bounds origin and calls the helpers in back-to-front order. Every
 * helper turns data values into angles through valueToAngle, using the start value, end value and
 * sweep angle from the MeterStyle. Points are placed with the cosine and a subtracted sine, so
 * angles run counterclockwise from the positive x axis.
 */
package com.fr.chart.plot;

import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;

/**
 * A dial gauge glyph with ticks, a value label and a needle.
 */
public class Meter extends SoloGlyph {    
	/**
	 * The reading shown by both the needle and the value label.
	 */
	private double value;	
    private TextGlyph title;
    private MeterStyle meterStyle;
    /**
     * Must be set before draw, which reads its size and origin without a null check.
     */
    private java.awt.geom.Rectangle2D bounds;
    /**
     * Recalculated on each draw and read by drawArrow, paintOutSide and getTickLine, so those
     * helpers need draw to have run first.
     */
    private transient java.awt.geom.Rectangle2D meterArea;
    private transient double meterMiddleX;
    private transient double meterMiddleY;
    
    /**
     * The constructor leaves bounds unset.
     */
    public Meter(TextGlyph title, double value, MeterStyle meterStyle) {      
    	this.title = title;
        this.value = value;
        this.meterStyle = meterStyle;       
    }
    
    /**
     * Sets bounds of this rectangle.
     *
     * @param rect The bounds.
     */
    public void setBounds(java.awt.geom.Rectangle2D rect) {
        this.bounds = rect;
    }

    /**
     * Returns bounds of this rectangle.
     *
     * @return Bounds of this rectangle.
     */
    public java.awt.geom.Rectangle2D getBounds() {
        return bounds;
    }
         
    /**
     * Draws the object on the 2D graphics target specified.
     *
     * @param g The graphics context.
     */
	public void draw(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        //the constants
        double unit = 4.0;
        double ins = 4.0;//Inset
        double tinyunit = unit * 1.5;
        double round = tinyunit * 0.5;
        
        // With inset 4 and round 3, the usable box starts 7 from the left and top; left and top2
        // hold its width and height, each 14 less than the bounds.
        double right = ins + round;
        double left = bounds.getWidth() - ins * 2 - tinyunit;        
        double top = ins + round;
        
       
        double top2 = bounds.getHeight() - ins * 2 - tinyunit;  
        
        // A sweep of at most 180 degrees on a non-circular dial uses only the upper half of the
        // circle, so top2 grows by height / 1.25 and width becomes the main limit on the diameter.
        if (getMeterStyle().getMeterAngle() <= 180) {
            if (!getMeterStyle().getDialShape().equals("CIRCLE")) {
                top2 += bounds.getHeight() / 1.25;
            }
        }
       
        // Example: bounds of 300 by 200 give left 286 and top2 186 for a circle dial. The diameter
        // is then 186, and meterArea is (57, 7, 186, 186) with its centre at (150, 100), relative
        // to the bounds origin.
        double diameter = Math.min(left, top2);
        this.meterArea = new java.awt.geom.Rectangle2D.Double((right + right + left) / 2f - diameter / 2f, (top + top + top2) / 2f - diameter / 2f, diameter, diameter);
        //区域中心
        this.meterMiddleX = meterArea.getCenterX();
        this.meterMiddleY = meterArea.getCenterY(); 
        
        g2.getClip();
        // All following drawing is relative to the bounds corner; the translation is undone at the
        // end of draw.
        g2.translate(bounds.getX(), bounds.getY());
        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
         
        double min = meterStyle.getStartValue();
        double max = meterStyle.getEndValue();
        Color dialBackgroundPaint = meterStyle.getDialBackgroudColor(); 
        // innerRadius is the dial radius plus 3; the disc built from it has 0.9 times that radius,
        // the same circle paintOutSide uses as the inner edge of its ring.
        double innerRadius = meterArea.getWidth() / 2d + 3d;
        java.awt.geom.Arc2D.Double meterBackArcForBorder = new java.awt.geom.Arc2D.Double(meterMiddleX - innerRadius * 0.9, meterMiddleY - innerRadius * 0.90, innerRadius * 1.80, innerRadius * 1.80, 0, 360, 0);
        java.awt.geom.Area meterBackColor = new java.awt.geom.Area(meterBackArcForBorder);
        
        if (dialBackgroundPaint != null) {
            this.fillArc(g2, meterArea, min, max, dialBackgroundPaint, true);
        }

        // The disc is filled with whatever paint is current, which is the dial background colour
        // after fillArc when one is set.
        g2.fill(meterBackColor);
        
        // Intervals are painted in index order, so a later band covers an earlier one where they
        // overlap.
        int intervalCount = meterStyle.getIntervalCount();
        for (int i = 0; i < intervalCount; i++) {
            MeterInterval interval = meterStyle.getInterval(i);
            this.drawArcForInterval(g2, meterArea, interval);
        }
        // The call order sets the layering: the ring goes over the ticks, then the text, needle
        // and title go on top.
        this.drawTickAndLabels(g2, meterArea, min, max);
        
        //给鼓画一个齿轮包边
        this.paintOutSide(g2, min, max);
        //图表的值
        this.drawValueLabel(g2, meterArea);
        //画个箭头
        this.drawArrow(g2);
        title.draw(g2);      
        g2.translate(-bounds.getX(), -bounds.getY());
    }

	private void drawArrow(Graphics g) {
		
		Graphics2D bfGraphics2D = (Graphics2D)g;
		// The needle and hub are drawn only when the value lies within the start and end values
		// inclusive.
		if (value >= meterStyle.getStartValue() && value <= meterStyle.getEndValue()) {
			bfGraphics2D.setPaint(meterStyle.getNeedleColor());		
			bfGraphics2D.setStroke(new BasicStroke(2f));
		   
		    // Example: a meterArea 186 wide gives a radius of 93 + 3 + 15 = 111 and a needle 88.8
		    // long from the centre.
		    double radius = meterArea.getWidth() / 2.0 + 3 + 15;
			double needleInnerRadius = radius * 0.8;
		    double needleValueAngel = valueToAngle(value);
			//产生所气的点
		    double endX = meterMiddleX + needleInnerRadius * Math.cos(Math.PI * (needleValueAngel / 180.0));
		    double endY = meterMiddleY - needleInnerRadius * Math.sin(Math.PI * (needleValueAngel / 180.0));
		    
		    Polygon needle = new Polygon();
		    double sldWidth = 10 / 3.0f;
		    //  需要做个特殊处理,以便指针的横平竖直
		    
		    double half = 2.5;
		    
		    // The needle is a triangle whose base is a 5 pixel segment through the centre, roughly
		    // at right angles to the needle. The base is vertical for angles near 0 or 180 degrees
		    // and horizontal otherwise, which keeps it axis-aligned.
		    if(needleValueAngel > 135 && needleValueAngel < 225 || needleValueAngel < 45 && needleValueAngel > -45 ){

		    	double topY = meterMiddleY - half;
		    	double buttomY = meterMiddleY + half;
		    	needle.addPoint((int) (meterMiddleX), (int) (topY));
		    	needle.addPoint((int) (meterMiddleX), (int) (buttomY));
		    } else {
			    double rightX = (meterMiddleX + half);
			    double leftX = (meterMiddleX - half);
			    
		    	needle.addPoint((int)(leftX), (int) (meterMiddleY));
		    	needle.addPoint((int)(rightX), (int) (meterMiddleY));
		    }

		    
		    needle.addPoint((int)(endX), (int) (endY)); 
		    // The shape is filled first 2 pixels lower with a grey gradient as a shadow, then in
		    // the needle colour at its true place.
		    bfGraphics2D.translate(0, 2);
		    bfGraphics2D.setPaint(new GradientPaint((float)meterMiddleX,(float) (meterMiddleY - sldWidth * 2),Color.gray.darker(),(float)meterMiddleX,(float) (meterMiddleY + sldWidth * 2),Color.gray));

		    bfGraphics2D.fill(needle);
		    bfGraphics2D.translate(0, -2);
		    
		    bfGraphics2D.setPaint(meterStyle.getNeedleColor()); 		   
		    bfGraphics2D.fill(needle);
		    
		    // The hub is a circle 4 * 10/3, about 13.3 pixels, across; it also gets a shadow 2
		    // pixels lower before the light grey top.
		    java.awt.geom.Ellipse2D.Double pNeedleBox = new java.awt.geom.Ellipse2D.Double(meterMiddleX - sldWidth * 2, meterMiddleY - sldWidth * 2, sldWidth * 4, sldWidth * 4);
		
		    bfGraphics2D.translate(0, 2);
		    
		    bfGraphics2D.setPaint(new GradientPaint((float)meterMiddleX,(float) (meterMiddleY - sldWidth * 2),Color.gray.darker(),(float)meterMiddleX,(float) (meterMiddleY + sldWidth * 2), Color.gray.darker().darker()));

		    bfGraphics2D.fill(pNeedleBox);
		    bfGraphics2D.translate(0, -2);
		    
		    bfGraphics2D.setPaint(Color.lightGray);
		    bfGraphics2D.fill(new java.awt.geom.Ellipse2D.Double(
		    		meterMiddleX - sldWidth * 2, 
		    		meterMiddleY - sldWidth * 2, 
		    		sldWidth * 4, 
		    		sldWidth * 4
		    ));
		}
	}

	public Shape getShape() {
        return getBounds();
    }
	
    /**
     * Returns the segment between 0.95 of the radius and the full radius at the value's angle,
     * outer point first, where the radius is half the meterArea width plus 3.
     */
    private java.awt.geom.Line2D getTickLine(double value) {
        double angle = this.valueToAngle(value);
        double startX = meterArea.getCenterX();
        double startY = meterArea.getCenterY();
        double endX = 0.0;
        double endY = 0.0;//这两个变量为暂存用变量。
        
        double radius = meterArea.getWidth() / 2.0 + 3;
        double innerRadius = 0.0;
        
        innerRadius = radius * 0.95;
        
        endX = startX + radius * Math.cos(Math.PI * (angle / 180.0));
        endY = startY - radius * Math.sin(Math.PI * (angle / 180.0));
        startX = startX + innerRadius * Math.cos(Math.PI * (angle / 180.0));
        startY = startY - innerRadius * Math.sin(Math.PI * (angle / 180.0));
        
        return new java.awt.geom.Line2D.Double(endX, endY, startX, startY);
    }
    
    /**
     * Converts a data value to an angle within the overall angle range.
     *
     * @param value The data value.
     * @return The angle.
     */
    public double valueToAngle(double value) {
        // The start value maps to meterAngle / 2 + 90 and the end value to 90 - meterAngle / 2, so
        // the sweep is centred on straight up. Example with start 0, end 100 and angle 180: value
        // 0 gives 180, 50 gives 90 and 100 gives 0. With angle 270 the ends are 225 and -45. Equal
        // start and end values make the divisor zero.
        double minnus = value - getMeterStyle().getStartValue();
        return getMeterStyle().getMeterAngle() / 2 + 90 - minnus / (getMeterStyle().getEndValue() - getMeterStyle().getStartValue()) * getMeterStyle().getMeterAngle();
    }
    
    protected void drawValueLabel(java.awt.Graphics2D g2,java.awt.geom.Rectangle2D plotArea) {
    	java.text.Format valueFormat=null;
    	String unitsKey="No value";
        // With a format, the value passes through Utils.doubleToString and back into a Double
        // before formatting; without one, the plain double text is used. In both cases the units
        // are appended after a space.
        valueFormat =meterStyle.getUnitFormat();
        
        if (valueFormat != null) {
            String valueLabel = valueFormat.format(new Double(Utils.doubleToString(value)));
            unitsKey = valueLabel+" "+meterStyle.getUnits();
        } else {
            unitsKey = value +" "+meterStyle.getUnits();
        }
    	
        // The text is centred horizontally, with its baseline a tenth of the area height above the
        // centre, truncated to int: 18 pixels for an area 186 high.
        this.drawAlignedString(unitsKey, g2, (float)plotArea.getCenterX(),(float) plotArea.getCenterY()-(int)(plotArea.getHeight()/10d));
    	
    }
    
    public Rectangle2D drawAlignedString(final String string,   Graphics2D g2,   final float x,   final float y) {
        Rectangle2D bounds = new Rectangle2D.Double();
        
        // The offsets shift x left by half the text width and leave y unchanged, so the string is
        // centred on x with its baseline on y. The returned rectangle starts one ascent above the
        // baseline.
        final float[] anchorOffsets = deriveTextBoundsAnchorOffsets(g2, string, bounds);
        bounds.setRect(x + anchorOffsets[0], 
        		            y + anchorOffsets[1] + anchorOffsets[2],
                                bounds.getWidth(), 
                                bounds.getHeight());

        g2.drawString(string, x + anchorOffsets[0], y + anchorOffsets[1]);
        return bounds;
    }
    
    private static float[] deriveTextBoundsAnchorOffsets(Graphics2D g2, String string, Rectangle2D bounds) {
        final float[] result = new float[3];

        // Assuming that a horizontal text is being processed              
        final FontRenderContext fontRenderContext = g2.getFontRenderContext();
        final Font font = g2.getFont();
      
        final Rectangle2D textBounds = getTextBounds(string, g2, g2.getFontMetrics(font));

        final LineMetrics lineMetrics = font.getLineMetrics(string, fontRenderContext);
        final float ascent = lineMetrics.getAscent();

        // Minus the ascent, used by drawAlignedString to move the returned bounds from the
        // baseline up to the top of the text.
        result[2] = -ascent;

      
        float offsetX=  (float)-textBounds.getWidth()/2  ;
              
        final float halfAscent = ascent / 2;
        final float halfDescent = lineMetrics.getDescent();
        final float halfLeading = lineMetrics.getLeading();

        // The vertical offset ends as zero, so callers place the baseline exactly at their y.
        float offsetY =0.0f;
       
            offsetY = halfAscent - halfDescent - halfLeading;
            offsetY = 0.0f;
   
        if (bounds != null) {
            bounds.setRect(textBounds);
        }

        result[0] = offsetX;
        result[1] = offsetY; 
        return result;
    }
    
    public static Rectangle2D getTextBounds(String string, Graphics2D g2, FontMetrics fontMetrics) {

        // The width comes from the font metrics; the height is replaced by the line height of the
        // current font.
        Rectangle2D bounds = fontMetrics.getStringBounds(string, g2);

        Font font = fontMetrics.getFont();
        LineMetrics lineMetrics = font.getLineMetrics(string, g2.getFontRenderContext());
        bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(),
                lineMetrics.getHeight());

        return bounds;
    }
    
    /**
     * Draws an arc on the specified graphics device over the given 
     * bounds, using the defined stroke and paint.
     *
     * @param g2 The graphics device.
     * @param bounds The bounds.
     * @param lo The minimum value.
     * @param hi The maximum value.
     * @param wedgePaint The paint; nothing is drawn if <code>null</code>.
     * @param wedgeStroke The stroke; nothing is drawn if <code>null</code>.
     */
    protected void drawArc(Graphics2D g2, Rectangle2D bounds, double lo, double hi, Paint wedgePaint, Stroke wedgeStroke) {
    	// Values become angles first, so the extent is negative when hi maps to a smaller angle,
    	// and Arc2D then runs clockwise from lo to hi.
    	double startAngle = this.valueToAngle(lo);
        double endAngle = this.valueToAngle(hi);
        double extent = endAngle - startAngle;
        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        
        g2.setPaint(wedgePaint);
        g2.setStroke(wedgeStroke);
        // Nothing is drawn unless both paint and stroke are given; the open arc lies on the edge
        // of the bounds ellipse.
        if (wedgePaint != null && wedgeStroke != null) {
        	java.awt.geom.Arc2D.Double wedge = new java.awt.geom.Arc2D.Double(
                    x, y, width, height, startAngle, extent, Arc2D.OPEN
                );
        	g2.setPaint(wedgePaint);
        	g2.setStroke(wedgeStroke);
        	g2.draw(wedge);
        }    
    }
    
    
   /**
    * Fills an arc between two values, shaped by the dial shape of the meter style.
    * @param g2 The graphics device.
    * @param bounds The bounds.
    * @param lo The minimum value.
    * @param hi The maximum value.
    * @param fillPaint The paint (<code>null</code> not permitted).
    * @param mase Whether this is the dial background.
    */
    protected void fillArc(Graphics2D g2, Rectangle2D bounds, double lo, double hi, Paint fillPaint,boolean mase) {
        if (fillPaint == null) {
            throw new IllegalArgumentException("Null 'paint' argument");
        }
        
        double startAngle = this.valueToAngle(lo);
        double endAngle = this.valueToAngle(hi);
        double extent = endAngle - startAngle;
        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        
        // PIE always gives a wedge. CHORD gives a chord only for the background on a sweep above
        // 180 degrees, and a wedge otherwise. CIRCLE gives a wedge for bands and a full 360 degree
        // disc for the background. Any other name throws IllegalStateException.
        int arcStyle = java.awt.geom.Arc2D.PIE;
        if (meterStyle.getDialShape().equals("PIE")) {
            arcStyle = java.awt.geom.Arc2D.PIE;
        }
        else if (meterStyle.getDialShape().equals("CHORD")) {
        	if (mase && meterStyle.getMeterAngle() > 180)
                arcStyle = java.awt.geom.Arc2D.CHORD;
        	else
                arcStyle = java.awt.geom.Arc2D.PIE; 
        }
        else if (meterStyle.getDialShape().equals("CIRCLE")) {
        	arcStyle = java.awt.geom.Arc2D.PIE;
            if (mase)
            	extent = 360.0;
        }
        else {
            throw new IllegalStateException("DialShape not recognised.");
        }
        
        g2.setPaint(fillPaint);
        // Pie wedges reach the centre, so interval bands fill from the centre out to the dial
        // edge.
        java.awt.geom.Arc2D.Double arc = new java.awt.geom.Arc2D.Double(x, y, width, height, startAngle, extent, arcStyle);
        g2.fill(arc);    
    }
    
    /**
     * Draws a band for an interval.
     *
     * @param g2 The graphics device.
     * @param meterArea The area within which the meter should be drawn.
     * @param mInterval The interval.
     */
    protected void drawArcForInterval(Graphics2D g2, Rectangle2D meterArea, MeterInterval mInterval) {
    	double lo = mInterval.getBeginValue();
        double hi = mInterval.getEndValue();
        Paint outlinePaint = mInterval.getOutlineColor();
        // The stroke is always built, so whether an outline appears depends only on the outline
        // colour being non-null.
        Stroke outlineStroke = new BasicStroke(mInterval.getOutlineSize());
        Paint fillPaint = mInterval.getBackgroundColor();
        
        if (fillPaint != null) {
            this.fillArc(g2, meterArea, lo, hi, fillPaint, false);
        }
        
        if (outlinePaint != null && outlineStroke != null) {
        	this.drawArc(g2, new Rectangle2D.Double(meterArea.getX(), meterArea.getY(), meterArea.getWidth(), meterArea.getHeight()), lo, hi, outlinePaint, outlineStroke);
        }
    }

    /**
     * Draws the ticks.
     *
     * @param g2 The graphics device.
     * @param meterArea The area within which the meter should be drawn.
     * @param min Minimum for the scale.
     * @param max Maximum for the scale.
     */
    protected void drawTickAndLabels(Graphics2D g2, Rectangle2D meterArea, double min, double max) {
    	// tickSize must be positive, or value never passes max and the loop does not end. Values
    	// grow by repeated addition, so rounding can push the last step just above max and skip
    	// it.
    	double tickSize = meterStyle.getTickSize();
        
        double value = min;
        while (value <= max) {
        	drawTick(g2, meterArea, value);
            value = value + tickSize;
        }
    }
    
    protected void paintOutSide(Graphics2D g2, double min, double max) {
    	double tickSize = meterStyle.getTickSize();
        
        // Every pass fills the same ring between 0.9 and 1.03 of the radius, so the gradient from
        // the last tick value is the one left visible. The pass count matches drawTickAndLabels.
        double value = min;
        while (value <= max) {
        	double nCurAngle = this.valueToAngle(value);
            double radius = meterArea.getWidth() / 2d + 3d;
            
            //从外寸边圆
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        	java.awt.geom.Arc2D.Double 	meterBack = new java.awt.geom.Arc2D.Double(	meterMiddleX - radius * 1.03,meterMiddleY - radius * 1.03, radius * 2 * 1.03,radius * 2 * 1.03,0,360, 0);    	
            //画轮廓边
        	java.awt.geom.Arc2D.Double 	frame = meterBack ; 
            g2.setColor(Color.white.darker());
            g2.setStroke(new BasicStroke(0.001f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
			g2.draw(frame);

			//画一个椭圆
            double basicRadius = 0.90;
			java.awt.geom.Arc2D.Double 	ellipse2D = new java.awt.geom.Arc2D.Double(	
					meterMiddleX - radius * basicRadius,
					meterMiddleY - radius * basicRadius, 
					radius * 2 * basicRadius,
					radius * 2 * basicRadius,
                    0,
                    360, 
            		0
            );

            //画椭圆边
            g2.setColor(Color.gray);
            g2.setStroke(new BasicStroke(2));
            g2.draw(ellipse2D);
            
            java.awt.geom.Area bFrame = new java.awt.geom.Area(frame);
            java.awt.geom.Area bEllipse = new java.awt.geom.Area(ellipse2D);
            bFrame.subtract(bEllipse);
            
            // The gradient runs from near white to a darker white along a line set by the sine of
            // the angle, and repeats beyond its ends because it is cyclic.
            g2.setPaint(new GradientPaint(
            		(float)(meterMiddleX + radius * Math.sin(Math.PI * (nCurAngle / 180.0f))),
            		(float)(meterMiddleY + radius * Math.sin(Math.PI * (nCurAngle / 180.0f))), 
				     Color.white.brighter().brighter(),
                    (float)(meterMiddleX + 1.1 * radius * Math.sin(Math.PI * (nCurAngle / 180.0f))),
                    (float)(meterMiddleY - 1.1 * radius * Math.sin(Math.PI * (nCurAngle / 180.0f))), 
                    Color.white.darker(), 
                    true
            ));
            
            g2.fill(bFrame);
            value = value + tickSize;
        }
    }
    
    /**
     * Draws a tick on the specified graphics device at the given value.
     *
     * @param g2 The graphics device.
     * @param meterArea The area within which the meter should be drawn.
     * @param value The value.
     */
    protected void drawTick(Graphics2D g2, Rectangle2D meterArea, double value) {
        // The major tick runs from 0.8 of the radius to the full radius at the value's angle.
        double angle = this.valueToAngle(value);
        double cx = meterArea.getCenterX();
        double cy = meterArea.getCenterY();
        
        double ox = 0.0;
        double oy = cx;
        double ix = 0.0;
        double iy = oy;
         
        // The radius here is half the meterArea width plus 3, the same radius the outer ring and
        // getTickLine use.
        double radius = meterArea.getWidth() / 2.0 + 3;
        //主区间
        double bigTick = 0.7 * radius;
        double middleTick = 0.8 * radius;
        double samllTick = 0.86 * radius;

        ox = cx + radius * Math.cos(Math.PI * (angle / 180.0));
        oy = cy - radius * Math.sin(Math.PI * (angle / 180.0));
        
        double x1 = cx + bigTick * Math.cos(Math.PI * (angle / 180.0));
        double y1 = cy - bigTick * Math.sin(Math.PI * (angle / 180.0));
        
        double x2 = cx + middleTick * Math.cos(Math.PI * (angle / 180.0));
        double y2 = cy - middleTick * Math.sin(Math.PI * (angle / 180.0));
        
        g2.setPaint(meterStyle.getTickColor());
        g2.setStroke(new BasicStroke(2f));
        
        java.awt.geom.Line2D.Double tickLine = new java.awt.geom.Line2D.Double(x2, y2, ox, oy);
        g2.draw(tickLine);
        
        // draw 5 small ticks between every two main ticks
        for (int i = 1; i <= 5 * ((meterStyle.getEndValue() - meterStyle.getStartValue())) / meterStyle.getTickSize(); i++) {

            // Minor ticks sit at start + i * tickSize / 5, between 0.86 and 0.9 of the radius,
            // whatever value was passed in, so each call draws the full set. Example: start 0, end
            // 100 and tick size 20 give 25 minor ticks at 4, 8, ..., 100.
            x1 = cx + 0.9 * radius * Math.cos(Math.PI * ((valueToAngle(meterStyle.getStartValue() + i * (meterStyle.getTickSize() / 5.0))) / 180.0));
            y1 = cy - 0.9 * radius * Math.sin(Math.PI * ((valueToAngle(meterStyle.getStartValue() + i * (meterStyle.getTickSize() / 5.0))) / 180.0));

            x2 = cx + samllTick * Math.cos(Math.PI * ((valueToAngle(meterStyle.getStartValue() + i * (meterStyle.getTickSize() / 5.0))) / 180.0));
            y2 = cy - samllTick * Math.sin(Math.PI * ((valueToAngle(meterStyle.getStartValue() + i * (meterStyle.getTickSize() / 5.0))) / 180.0));

        	java.awt.geom.Line2D.Double minorTickLine = new java.awt.geom.Line2D.Double(x2, y2, x1, y1);
        	g2.setStroke(new BasicStroke(1f));
            g2.draw(minorTickLine);
        }
    }
           
    /**
     * A new style takes effect on the next draw, which reads every setting from it.
     */
    public void setMeterStyle(MeterStyle meterStyle) {
    	this.meterStyle = meterStyle;
    }
    
    public MeterStyle getMeterStyle() {
    	return this.meterStyle;
    }
}
