/*
 * Draws a range axis as a horizontal band with a gradient background, main and minor tick marks,
 * grid lines, alert lines and value labels, on either a linear or a logarithmic scale.
 * drawAxisGrid paints the band through drawAxisGround first, so the grid and alert lines land on
 * top of it. drawTicks and drawAxisGrid both walk values using the inherited minValue, maxValue,
 * unit and smallunit; on a log scale they instead step through powers of unit, starting at
 * getCrossValue(). Grid lines and labels are placed through getPoint2DForSelf, so a subclass that
 * overrides it moves both together.
 */
package com.fr.chart.core.glyph;

import com.fr.base.Inter;
import com.fr.base.core.GraphHelper;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.TextAttr;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.Format;

/**
 * 区间轴。
 */
public class RangeAxisGlyph extends ValueAxisGlyph {
    /**
     * The two gradient end colours for the background band that drawAxisGround fills, red to green
     * by default.
     */
    private Color leftColor = Color.red;
    private Color rightColor = Color.green;
    /**
     * 构造函数
     * @param axis 轴
     */
    public RangeAxisGlyph(Axis axis) {
        super(axis);
    }
    
    /**
     * 设置左边颜色
     * @param cl 颜色
     */
    public void setLeftColor(Color cl) {
        leftColor = cl;
    }
    
    /**
     * 获取左边颜色
     * @return 左边颜色
     */
    public Color getLeftColor() {
        return leftColor;
    }
    
    /**
     * 设置右边颜色
     * @param cl 颜色
     */
    public void setRightColor(Color cl) {
        rightColor = cl;
    }
    
    /**
     * 获取右边颜色
     * @return 右边颜色
     */
    public Color getRightColor() {
        return rightColor;
    }
    
    /**
     * 画刻度及标签
     *
     * @param g
     */
    public void drawTicks(Graphics g) {
    	Graphics2D g2d = (Graphics2D)g;
    	// Minor and main ticks get separate widths from the axis settings, while round caps and
    	// mitred joins are shared.
    	BasicStroke secStroke = new BasicStroke(valueAxis.getSecStroke(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER );
    	BasicStroke mainStroke = new BasicStroke(valueAxis.getMainStroke(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER );
    	if (valueAxis.isLog()) {
    		// On a log scale, ticks start at the cross value and pointX holds its exponent in base
    		// unit, so each pass moves to the next power. Example: cross value 10 and unit 10 give
    		// pointX 1, then ticks at 10, 100, 1000 until maxValue is passed. The unit > 1 guard
    		// keeps the loop from running when log(unit) is zero or negative and the value would
    		// not grow.
    		double startPoiont = getCrossValue();
             double pointX = Math.log(startPoiont) / Math.log(unit);

            while (unit > 1 && startPoiont <= maxValue) {
                drawTickLine(g, getTickLine(startPoiont, valueAxis.getTickLength(), valueAxis.getTickMarkType()), mainStroke);
                startPoiont = Math.exp(Math.log(unit) * ++pointX);
            }
           	
            startPoiont = getCrossValue();
            // The minor pass repeats the same stepping with smallunit as the base, restarting at
            // the cross value.
            pointX = Math.log(startPoiont) / Math.log(smallunit);

            while (smallunit > 1 && startPoiont <= maxValue) {
                // A minor tick is skipped only when it lies a whole power of unit above the cross
                // value, so it does not overdraw a main tick.
                double mainPower = Math.log(startPoiont / getCrossValue()) / Math.log(unit);
                // Comparing as float absorbs the rounding error of the log ratio, so a ratio that
                // is a whole power, such as 100 over 10 with unit 10, still counts as one.
                if ((float) mainPower != (float) Math.rint(mainPower)) {
                    drawTickLine(g, getTickLine(startPoiont, valueAxis.getSecTickLength(), valueAxis.getSecTickMarkType()), secStroke);
                }
                startPoiont = Math.exp(Math.log(smallunit) * ++pointX);
            }
    	} else {
        	// On a linear scale, ticks start at minValue truncated toward zero: minValue 3.7 with
        	// unit 2 gives ticks at 3, 5, 7 and so on. The unit > 0 guard stops a zero or negative
        	// step from looping forever.
        	for (double i = (int) minValue; unit > 0 && i <= maxValue; i += unit) {
        		drawTickLine(g, getTickLine(i, valueAxis.getTickLength(), valueAxis.getTickMarkType()), mainStroke);
        	}
        	
        	for (double i = (int) minValue; smallunit > 0 && i <= maxValue; i += smallunit) {
                // Every fifth minor step from (int) minValue lies on a main tick and is skipped.
                if (Math.round((i - (int) minValue) / smallunit) % 5 != 0) {
                    drawTickLine(g, getTickLine(i, valueAxis.getSecTickLength(), valueAxis.getSecTickMarkType()), secStroke);
                }
            }
    	}
    	
        // temp is the display divisor taken from the axis show-unit. Each localised name maps to
        // its power of ten, and any other text is parsed as a number, so text that is not numeric
        // makes Double.valueOf throw.
        double temp = 1;
        String showUnit = valueAxis.getShowUnit();
        if (showUnit != null) {
            if (showUnit.equals(Inter.getLocText("Hundred"))) {
                temp = 100;
            } else if (showUnit.equals(Inter.getLocText("Thousand"))) {
                temp = 1000;
            } else if (showUnit.equals(Inter.getLocText("Million"))) {
                temp = 1000000;
            } else if (showUnit.equals(Inter.getLocText("One-Billion"))) {
                temp = 1000000000;
            } else if (showUnit.equals(Inter.getLocText("Trillion"))) {
                temp = 1000000000000.0;
            } else {
                temp = Double.valueOf(showUnit).doubleValue();
            }

            //单位
            TextGlyph tg1 = new TextGlyph(Inter.getLocText("Unit") + ":" + showUnit, null);
            tg1.setBounds(new Rectangle(-50, 20, 100, 20));
            tg1.draw(g2d);
        }

        if (valueAxis.isLog()) {
            // Labels follow the same power-of-unit stepping as the main log ticks, and each value
            // is divided by temp, so with Thousand a tick at 5000 reads 5.
            double labelValue = getCrossValue();
            double pointX = Math.log(labelValue) / Math.log(unit);
            while (unit > 1 && labelValue <= maxValue) {
                double d = labelValue / temp;
                // The scaled value is turned into text by Utils.doubleToString and parsed back
                // before formatting. A null format or a null result falls back to the plain
                // string.
                Format format = getAxis().getFormat();
                String label = null;
                if (format != null) {
                    label = format.format(Double.valueOf(Utils.doubleToString(d)));
                }

                if (label != null) {
                    drawLabel(g, labelValue, 0, label);
                } else {
                    drawLabel(g, labelValue, 0, Utils.doubleToString(d));
                }
                labelValue = Math.exp(Math.log(unit) * ++pointX);
            }
        } else {
            // Linear labels sit on the same truncated-minValue grid as the main ticks. Here a
            // formatting exception is printed and the label falls back to the plain string.
            for (double labelValue = (int) minValue; unit > 0 && labelValue <= maxValue; labelValue += unit) {
                double d = labelValue / temp;
                Format format = getAxis().getFormat();
                String label = null;
                if (format != null) {
                    try {
                        label = format.format(Double.valueOf(Utils.doubleToString(d)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (label != null) {
                    drawLabel(g, labelValue, 0, label);
                } else {
                    drawLabel(g, labelValue, 0, Utils.doubleToString(d));
                }
            }
        }
    }
    
    /**
     * 画网格线、警戒线及轴背景。
     */
    protected void drawAxisGrid(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        // The background band is painted first so the grid and alert lines drawn after it stay
        // visible.
        drawAxisGround(g2d);
        // draw grid
        if (getAxis().getSecondGridStyle() != 0 && smallunit > 0) {
            Stroke oldSt = g2d.getStroke();
            Paint oldP = g2d.getPaint();
            g2d.setStroke(GraphHelper.getStroke(getAxis().getSecondGridStyle()));
            g2d.setPaint(getAxis().getSecondGridColor());
            if (!valueAxis.isLog()) {
            	for (double d = minValue + smallunit; d <= maxValue; d += smallunit) {
            		Line2D[] line2ds = getGridLine(d);
            		
            		for (int i = 0; i < line2ds.length; i++) {
            			g2d.draw(line2ds[i]);
            		}
            	}	
            }
            g2d.setPaint(oldP);
            g2d.setStroke(oldSt);
        }
        
        if (getAxis().getMainGridStyle() != 0 && unit > 0) {
            Stroke oldSt = g2d.getStroke();
            Paint oldP = g2d.getPaint();
            g2d.setStroke(GraphHelper.getStroke(getAxis().getMainGridStyle()));
            g2d.setPaint(getAxis().getMainGridColor());
            // On a log scale, main grid lines follow the same power-of-unit steps as the main
            // ticks.
            if (valueAxis.isLog()) {
            	double labelValue = getCrossValue();
                double pointX = Math.log(labelValue) / Math.log(unit);
                while (unit > 1 && labelValue <= maxValue) {
                	Line2D[] line2ds = getGridLine(labelValue);
                	
                	for (int i = 0; i < line2ds.length; i++) {
                		g2d.draw(line2ds[i]);
            		}
                	labelValue = Math.exp(Math.log(unit) * ++pointX);
                }
            } else {
            	// Linear main grid lines start one unit above the untruncated minValue, unlike the
            	// ticks, which start at (int) minValue.
            	for (double d = minValue + unit; d <= maxValue; d += unit) {
            		Line2D[] line2ds = getGridLine(d);
            		
            		for (int i = 0; i < line2ds.length; i++) {
            			g2d.draw(line2ds[i]);
            		}
            	}	
            }
            g2d.setPaint(oldP);
            g2d.setStroke(oldSt);
        }
      
        // draw alert line
        if (valueAxis.hasAlertValue()) {
            Paint oldP = g2d.getPaint();
            g2d.setPaint(Color.RED);
            Line2D[] line2ds = getGridLine(valueAxis.getStartAlertValue());
            
            for  (int i = 0; i < line2ds.length; i++) {
            	g2d.draw(line2ds[i]);
            }
            line2ds = getGridLine(valueAxis.getEndAlertValue());
            for (int i = 0; i < line2ds.length; i++) {
            	g2d.draw(line2ds[i]);
            }
            
            g2d.setPaint(oldP);
        }
        
    }
   
    protected void drawAxisGround(Graphics g) {
       	Graphics2D g2d = (Graphics2D)g;
    	
        // The band is 50 pixels tall, centred on the axis line at y = 0 and as long as the axis.
        // The cyclic gradient runs from (0, -25) to (axisLength, 50).
        Point2D pt1 = new Point2D.Double(0, -25);
        Point2D pt2 = new Point2D.Double(axisLength, 50);
        GradientPaint gp = new GradientPaint(pt1, getLeftColor(), pt2, getRightColor(), true);
        Rectangle2D rect = new Rectangle2D.Double(0,-25,axisLength,50);
        Paint oldP = g2d.getPaint();
        g2d.setPaint(gp);
        g2d.fill(rect);
        // Filling and then drawing with the same gradient paint makes the outline match the fill.
        g2d.draw(rect);
        g2d.setPaint(oldP);
    }
    
    /**
     * 得到两点确定的网格线。
     */
    protected Line2D[] getGridLine(double value) {
        // The grid line is a vertical segment through the value's position, half the grid length
        // above and half below: a grid length of 50 at y = 0 spans -25 to 25.
        Point2D pos = getPoint2DForSelf(value);
        Line2D.Double line = new Line2D.Double(pos.getX(), pos.getY()-getAxisGridLength() / 2.0, 
        		pos.getX(), pos.getY()+ getAxisGridLength() / 2.0);
        
        return new Line2D[]{line};
    }
    
    /**
     * 画轴线标签。
     *
     * @param g
     * @param labelValue 刻度值
     * @param offset 文字相对刻度的位置偏移量
     * @param label 标签
     */
    protected void drawLabel(Graphics g, double labelValue, double offset, String label) {
        // offset is added in value units before the value is mapped to a position.
        Point2D pos = getPoint2DForSelf(labelValue + offset);
        TextAttr tc = getAxis().getTextAttr();
        if (tc == null) {
            tc = new TextAttr();
        }
        
        Dimension2D d = TextGlyph.calculateTextDimension(label, tc);
        Rectangle2D.Double rect = null;

        // Position 0 draws nothing; 1 puts the text 45 pixels below the point; 2 and 3 put its
        // bottom 45 pixels above the point. Both boxes are centred on the point's x and then
        // shifted 5 pixels right.
        int position = valueAxis.getAxisLabelPosition();
        if (position == 0) { //从下拉列表中选择无
            return;
        } else if (position == 1) {//选择下方
            rect = new Rectangle2D.Double(
                    pos.getX() - d.getWidth() / 2 + 5,
                    pos.getY() + 45,
                    d.getWidth(),
                    d.getHeight());
        } else if (position == 2 || position == 3) {//选择上方
            rect = new Rectangle2D.Double(
                    pos.getX() - d.getWidth() / 2 + 5,
                    pos.getY() - 45 - d.getHeight(),
                    d.getWidth(),
                    d.getHeight());
        }

        TextGlyph.drawLabel(g, label, tc, rect);
    }
}
