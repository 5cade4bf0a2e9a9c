/*
 * Maps numbers onto an axis of a given pixel length, either linearly or on a logarithmic scale,
 * and draws that axis's line, grid lines, tick marks, unit caption, title and labels.
 * initMinMaxValue has to run before any mapping or drawing: it settles minValue and maxValue from
 * the axis's custom bounds or the caller's data bounds, then calculateUnit derives the inherited
 * unit, smallunit and unitLen from axisLength. getPoint2D places a value relative to origin and
 * the cross value, vertically for LEFT and RIGHT axes and horizontally otherwise. Grid, tick and
 * label loops all walk the same unit steps, so changing the range or unit moves all of them
 * together.
 */
package com.fr.chart.core.glyph;

import com.fr.base.Inter;
import com.fr.base.core.GraphHelper;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.ValueAxis;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.Format;

import javax.swing.SwingConstants;

/**
 * 图属ValueAxis的代理类
 */
public class ValueAxisGlyph extends AxisGlyph {

	/**
	 * Minmum value.
	 */
	protected double minValue = 0;
	/**
	 * Maxmum value.
	 */
	protected double maxValue = 0;
	/**
	 * Assigned only through setAxis, which rejects anything that is not a ValueAxis; the range,
	 * mapping and drawing methods read it without a null check.
	 */
	protected ValueAxis valueAxis;

	/**
	 * Constructor.
	 * @param axis the axis.
	 */
	public ValueAxisGlyph(Axis axis) {
        super(axis);
	}

	/**
	 * Init the min and max value, using the axis's custom values
	 * where they are set, then calculates the unit.
	 */
	public void initMinMaxValue(double min1, double max1) {
        // Custom minimum and maximum are chosen independently, so one bound can come from the axis
        // and the other from the data.
        if (valueAxis.isCustomMinValue()) {
            minValue = valueAxis.getMinValue();
        } else {
            minValue = min1;
        }
        if (valueAxis.isCustomMaxValue()) {
            maxValue = valueAxis.getMaxValue();
        } else {
            maxValue = max1;
        }
        // The clamp runs before the range check, so a log axis never gets a min below 1.
        if (valueAxis.isLog()) {
            //log中minValue不为零
            minValue = Math.max(1d, minValue);
        }
        // If the bounds end up inverted, the maximum is pushed to 10% above the minimum: a custom
        // min of 200 with a data max of 150 gives a range of 200 to 220, and a log axis with data
        // 0 to 0.5 becomes 1 to 1.1.
        if (minValue > maxValue) {
            maxValue = minValue * 1.1;
        }
		calculateUnit();
	}

	/**
	 * Returns axis.
	 */
	public Axis getAxis() {
		return valueAxis;
	}

	/**
	 * Set axis.
	 * @param axis the axis.
	 */
	public void setAxis(Axis axis) {
        if (!(axis instanceof ValueAxis)) {
            throw new IllegalArgumentException();
        }
	    
        this.valueAxis = (ValueAxis) axis;
	}

	/**
	 * Returns min value.
	 */
	public double getMinValue() {
		return minValue;
	}

	/**
	 * Sets min value.
	 * @param min the min value.
	 */
	public void setMinValue(double min) {
		// Only the field changes; unit and unitLen keep their old values until calculateUnit runs
		// again.
		minValue = min;
	}

	/**
	 * Returns max value.
	 */
	public double getMaxValue() {
		return maxValue;
	}

	/**
	 * Sets max value.
	 * @param max the max value.
	 */
	public void setMaxValue(double max) {
		// As with setMinValue, call calculateUnit afterwards or the mapping still uses the
		// previous range.
		maxValue = max;
	}

	/**
	 * Returns the cross value.
	 * If the cross value of the axis is customed, then get it from the axis, otherwise
	 * use the min value.
	 *
	 * @return cross value.
	 */
	public double getCrossValue() {
        // The cross value is the zero point of getPoint2D and the first main grid line, tick and
        // label on a log axis.
        if (valueAxis.isCustomCrossValue()) {
            return valueAxis.getCrossValue();
        }

		return minValue;
	}

	/**
	 * Calculate unit and unitLen.
	 */
	public void calculateUnit() {
		if (valueAxis.isLog()) {
            if (valueAxis.isCustomIncrement()) {
                unit = ((ValueAxis) getAxis()).getIncrement();
            } else {
                unit = 10;
            }
            
            // On a log axis smallunit serves as the base for minor ticks, so the default unit 10
            // gives minor ticks at powers of 2.
            smallunit = unit / 5;
            // Here unitLen is pixels per power of unit: axisLength 300, min 1, max 1000, unit 10
            // gives 300 / (3 - 0) = 100 pixels per decade.
            unitLen = this.axisLength / (Math.log(maxValue) / Math.log(unit) - Math.log(minValue) / Math.log(unit));
		} else {
            // Here unitLen is pixels per value: axisLength 400 over a range of 0 to 200 gives 2
            // pixels per unit of value.
            unitLen = this.axisLength / (maxValue - minValue);

            if (valueAxis.isCustomIncrement()) {
                unit = ((ValueAxis) getAxis()).getIncrement();
            } else {
                unit = Axis.calculateIncrement(minValue, maxValue);
            }

            smallunit = unit / 5;
		}
	}

	/**
	 * Get the string representation of the y value.
	 * @param v the double y value .
	 * @return string for y axis.
	 */
	public String value2String(double v) {
        Format ff = ((ValueAxis) getAxis()).getFormat();
        String value = null;
        if (ff != null) {
            // v is turned into text by Utils.doubleToString and parsed back into a Double before
            // the axis format sees it.
            value = ff.format(new Double(Utils.doubleToString(v)));
        } else {
            value = String.valueOf(v);
        }

        return value;
	}

	/**
	 * Returns point.
	 */
	public Point2D getPoint2D(double value) {
        // The log mapping needs the logarithm of the cross value, so a cross value of zero or
        // below falls through to the linear mapping.
        if (valueAxis.isLog() && getCrossValue() > 0) {
            // Values at or below 1e-10 are pinned to the cross value so the logarithm stays
            // finite; they land on the origin.
            if (value <= 0.0000000001) {
                value = getCrossValue();
            }
            if (getAxis().getPosition() != SwingConstants.LEFT && getAxis().getPosition() != SwingConstants.RIGHT) {
                return new Point2D.Double(
                        origin.getX() + unitLen * (Math.log(value) - Math.log(getCrossValue())) / Math.log(unit),
                        origin.getY());
            }
            // Example on a left axis with unitLen 100, unit 10 and cross value 1: value 100 sits
            // 100 * 2 = 200 pixels above origin.
            return new Point2D.Double(origin.getX(),
                    origin.getY() - unitLen * (Math.log(value) - Math.log(getCrossValue())) / Math.log(unit));
		}

        // Screen y grows downward, so vertical axes subtract: unitLen 2, cross value 0 and value
        // 50 put the point 100 pixels above origin.
        if (getAxis().getPosition() == SwingConstants.LEFT || getAxis().getPosition() == SwingConstants.RIGHT){
            return new Point2D.Double(origin.getX(),
                    origin.getY() - unitLen * (value - getCrossValue()));
        }else{
            return new Point2D.Double(origin.getX() + unitLen * (value - getCrossValue()),
                    origin.getY());
        }

	}

	/**
	 * Draw grid.
	 * @param g the Graphics.
	 */
	protected void drawAxisGrid(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		//stroke一定要放在用getXXXGridColor前.因为stroke为0时有些颜色是得不到的.

		//画小grid
		if (getAxis().getSecondGridStyle() != 0 && smallunit > 0) {
			Stroke stroke = g2d.getStroke();
			Paint paint = g2d.getPaint();
			g2d.setStroke(GraphHelper.getStroke(getAxis().getSecondGridStyle()));
			g2d.setPaint(getAxis().getSecondGridColor());
            
            // Minor grid lines are drawn only on linear axes, starting one step above minValue so
            // no line lies on the axis at the minimum.
            if (!valueAxis.isLog()) {
                double start = minValue + smallunit;

                for (double v = start; v <= maxValue; v += smallunit) {
                    Line2D[] line = getGridLine(v);
                    for (int i = 0; i < line.length; i++) {
                        g2d.draw(line[i]);
                    }
                }
            }
			g2d.setPaint(paint);
			g2d.setStroke(stroke);
		}

		//画grid
		if (getAxis().getMainGridStyle() != 0 && unit > 0) {
			Stroke stroke = g2d.getStroke();
			Paint paint = g2d.getPaint();
			g2d.setStroke(GraphHelper.getStroke(getAxis().getMainGridStyle()));   //画grid线
			g2d.setPaint(getAxis().getMainGridColor());
            
            if (valueAxis.isLog()) {
                //log下order可以保证不出现uint渐增的情况
                double start = getCrossValue();
                // order is the cross value's exponent in base unit; each pass recomputes v as unit
                // to the power order instead of multiplying. With cross value 2 and unit 10, order
                // starts at about 0.301 and v runs 2, 20, 200. The unit > 1 test keeps a base
                // whose logarithm is zero or negative out of the loop.
                double order = Math.log(start) / Math.log(unit);
                for (double v = start; unit > 1 && v <= maxValue; v = Math.exp(order * Math.log(unit))) {
                    Line2D[] line = getGridLine(v);
                    for (int i = 0; i < line.length; i++) {
                        g2d.draw(line[i]);
                    }
                    order += 1;
                }
            } else {
                // Main grid lines start one unit above minValue and add unit until they pass
                // maxValue.
                double start = minValue + unit;

                for (double v = start; v <= maxValue; v += unit) {
                    Line2D[] line = getGridLine(v);
                    for (int i = 0; i < line.length; i++) {
                        g2d.draw(line[i]);
                    }
                }
            }
			g2d.setPaint(paint);
			g2d.setStroke(stroke);
		}
        
        // Alert lines are drawn in red at the start and end alert values whatever the grid styles
        // are; only the paint is restored, since the stroke is not changed here.
        if(valueAxis.hasAlertValue()){
            Paint paint = g2d.getPaint();
            g2d.setPaint(Color.RED);
            Line2D[] line = getGridLine(valueAxis.getStartAlertValue());
            for (int i = 0; i < line.length; i++) {
                g2d.draw(line[i]);
            }
            line = getGridLine(valueAxis.getEndAlertValue());
            for (int i = 0; i < line.length; i++) {
                g2d.draw(line[i]);
            }
            g2d.setPaint(paint);
        }
	}

	/**
	 * Get axis grid.
	 * @param x the value of axis.
	 * @return Line2D array.
	 */
	protected Line2D[] getGridLine(double x) {
		// The line starts at the value's point on the axis and runs getAxisGridLength() into the
		// plot: rightward for LEFT, leftward for RIGHT, downward for TOP, upward in every other
		// case.
		Point2D point = getPoint2DForSelf(x);
        Line2D.Double line;
		if (getAxis().getPosition() == SwingConstants.LEFT){
            line = new Line2D.Double(
                    point.getX(),
                    point.getY(),
                    point.getX() + getAxisGridLength(),
                    point.getY());
        } else if (getAxis().getPosition() == SwingConstants.RIGHT){
            line = new Line2D.Double(
                    point.getX() - getAxisGridLength(),
                    point.getY(),
                    point.getX(),
                    point.getY());
        } else if(getAxis().getPosition() == SwingConstants.TOP){
            line = new Line2D.Double(
                    point.getX(),
                    point.getY() + getAxisGridLength(),
                    point.getX(),
                    point.getY());
        } else {
            line = new Line2D.Double(
                    point.getX(),
                    point.getY() - getAxisGridLength(),
                    point.getX(),
                    point.getY());
        }
        // A one-element array is returned; callers loop over it, so more lines per value would
        // need no caller change.
        return new Line2D[]{line};
	}

	/**
	 * Draw axis.
	 * @param g the Graphics.
	 */
	protected void drawAxisLine(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Paint paint = g2d.getPaint();
		g2d.setPaint(getAxis().getLineColor());

		// The axis line runs from the minValue point to the maxValue point, and drawTicks is
		// called while the line color is still set, so ticks and labels are drawn with that paint.
		GraphHelper.draw(g2d,
				new Line2D.Double(getPoint2DForSelf(minValue),
				getPoint2DForSelf(maxValue)),
				getAxis().getLineStyle());

		//画刻度
		drawTicks(g2d);

		g2d.setPaint(paint);
	}

	/**
	 * Draw axis's title.
	 * @param g the Graphics.
	 */
	protected void drawAxisTitle(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		if (getTitleGlyph() != null) {
			TextGlyph title = getTitleGlyph();

			//计算定位
			Rectangle r = null;

			if (getAxis().getPosition() == SwingConstants.TOP) {
				// Titles of horizontal axes get a 60 by 20 box at half the axis length; vertical
				// axes get 20 by 60 at a third. Any other position leaves r null.
				r = new Rectangle((int) axisLength / 2, -10, 60 , 20);
			} else if (getAxis().getPosition() == SwingConstants.LEFT) {
				r = new Rectangle(-30, (int) axisLength / 3, 20 , 60);
			} else if (getAxis().getPosition() == SwingConstants.BOTTOM) {
				r = new Rectangle((int) axisLength / 2, 10, 60 , 20);
			} else if (getAxis().getPosition() == SwingConstants.RIGHT) {
				r = new Rectangle(10, (int) axisLength / 3, 20 , 60);
			}

			title.setBounds(r);
			title.draw(g2d);
		}
	}

	/**
	 * Draw ticks.
	 * @param graphics the Graphics.
	 */
    public void drawTicks(Graphics graphics) {
        Graphics2D g2d = (Graphics2D) graphics;

        // Main and minor tick strokes take their widths from the axis and use round caps.
        BasicStroke stroke = new BasicStroke(valueAxis.getMainStroke(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
        BasicStroke stroke1 = new BasicStroke(valueAxis.getSecStroke(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);

        if (valueAxis.isLog()) {
            //log下order可以保证不出现uint渐增的情况
            double start = getCrossValue();
            // Log main ticks follow the same unit-power sequence as the log main grid.
            double order = Math.log(start) / Math.log(unit);
            for (double v = start; unit > 1 && v <= maxValue; v = Math.exp(order * Math.log(unit))) {
                Line2D line = getTickLine(v, valueAxis.getTickLength(), valueAxis.getTickMarkType());
                if (valueAxis.getTickLength() != 0 && valueAxis.getMainStroke() != 0) {
                    drawTickLine(graphics, line, stroke);
                }
                order += 1;
            }

            start = getCrossValue();
            // Minor log ticks step through powers of smallunit from the cross value: with cross
            // value 1 and smallunit 2, v runs 1, 2, 4, 8, 16 and so on.
            order = Math.log(start) / Math.log(smallunit);
            for (double v = start; smallunit > 1 && v <= maxValue; v = Math.exp(order * Math.log(smallunit))) {
                // A minor tick a whole power of unit above the cross value lies on a main tick.
                double mainPower = Math.log(v / getCrossValue()) / Math.log(unit);
                // Comparing as float absorbs rounding in the log ratio, so a ratio that computes
                // as 2.9999999999999996 still counts as the main-tick power 3.
                if ((float) mainPower != (float) Math.rint(mainPower)) {
                    //不为主刻度
                    Line2D line = getTickLine(v, valueAxis.getSecTickLength(), valueAxis.getSecTickMarkType());
                    if (valueAxis.getSecTickLength() != 0 && valueAxis.getSecStroke() != 0) {
                        drawTickLine(graphics, line, stroke1);
                    }
                }
                order += 1;
            }
        } else {
            // Linear ticks start at minValue truncated toward zero, not at minValue: min 2.5 with
            // unit 5 gives ticks at 2, 7, 12. They are drawn even when tick length or stroke width
            // is zero.
            for (double v = (int) minValue; unit > 0 && v <= maxValue; v += unit) {
                Line2D line = getTickLine(v, valueAxis.getTickLength(), valueAxis.getTickMarkType());
                drawTickLine(graphics, line, stroke);
            }

            // With unit 5 and smallunit 1 from 0, steps 0, 5 and 10 are skipped as main ticks, and
            // 1 to 4 and 6 to 9 get minor ticks.
            for (double v = (int) minValue; smallunit > 0 && v <= maxValue; v += smallunit) {
                // Every fifth minor step from (int) minValue lies on a main tick.
                if (Math.round((v - (int) minValue) / smallunit) % 5 != 0) {
                    //不为主刻度
                    Line2D line = getTickLine(v, valueAxis.getSecTickLength(), valueAxis.getSecTickMarkType());
                    drawTickLine(graphics, line, stroke1);
                }
            }
        }


        //unitValue是showUnit对应的除数, 标签显示的值为实际值除以unitValue
        double unitValue = 1;
        // A null show unit leaves unitValue at 1 and draws no unit caption.
        String unitString = valueAxis.getShowUnit();
        if (unitString != null) {
            if (unitString.equals(Inter.getLocText("Hundred"))) {
                unitValue = 100;
            } else if (unitString.equals(Inter.getLocText("Thousand"))) {
                unitValue = 1000;
            } else if (unitString.equals(Inter.getLocText("Million"))) {
                unitValue = 1000000;
            } else if (unitString.equals(Inter.getLocText("One-Billion"))) {
                unitValue = 1000000000;
            } else if (unitString.equals(Inter.getLocText("Trillion"))) {
                unitValue = 1000000000000d;
            } else {
                // Any text other than the localized names is parsed as the divisor itself;
                // Double.valueOf throws NumberFormatException for non-numeric text.
                unitValue = Double.valueOf(unitString);
            }

            // The caption box is placed at a fixed offset for each side; any other position leaves
            // r null.
            TextGlyph unitTG = new TextGlyph(Inter.getLocText("Unit") + ":" + unitString, null);
            Rectangle r = null;
            if (getAxis().getPosition() == SwingConstants.TOP) {
                r = new Rectangle(0, -30, 100, 20);
            } else if (getAxis().getPosition() == SwingConstants.LEFT) {
                r = new Rectangle(-50, -20, 100, 20);
            } else if (getAxis().getPosition() == SwingConstants.BOTTOM) {
                r = new Rectangle(-50, 20, 100, 20);
            } else if (getAxis().getPosition() == SwingConstants.RIGHT) {
                r = new Rectangle(20, -60, 100, 100);
            }

            unitTG.setBounds(r);
            unitTG.draw(g2d);
        }

        if (valueAxis.isLog()) {
            //log下order可以保证不出现uint渐增的情况
            double start = getCrossValue();
            double order = Math.log(start) / Math.log(unit);
            // Log labels sit at the main-tick powers; their text is v divided by unitValue, so
            // with "Thousand" the tick at 1000 shows 1.0 in the axis format.
            for (double v = start; unit > 1 && v <= maxValue; v = Math.exp(order * Math.log(unit))) {
                double d = v;
                d = d / unitValue;
                String s = value2String(d);
                if (s != null) {
                    drawLabel(graphics, v, 0, s);
                } else {
                    drawLabel(graphics, v, 0, Utils.doubleToString(d));
                }
                order += 1;
            }
        } else {
            int staggerIndex = 0;  //用于交错显示的index
            //支持按照标签幅数显示
            int labelNumber = this.getAxis().getLabelNumber();
            for (double v = (int) minValue; unit > 0 && v <= maxValue; v += unit) {
                //对于匀递增刻度线,需要显示的个数
                if (labelNumber == -1 || labelNumber > staggerIndex) {
                    // The label is placed at the real value v, while its text shows v divided by
                    // unitValue.
                    double d = v;  //用于横坐标显示,真实的值
                    d = d / unitValue;
                    Format ff = getAxis().getFormat();
                    String value = null;
                    if (ff != null) {
                        // A formatting failure is printed and the label falls back to
                        // Utils.doubleToString of the divided value.
                        try {
                            value = ff.format(new Double(Utils.doubleToString(d)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (value != null) {
                        if (getAxis().isStagger()) {
                            //交错显示
                            drawBGLabel(graphics, v, 0, value, staggerIndex);
                        } else {
                            drawLabel(graphics, v, 0, value);
                        }
                    } else {
                        if (getAxis().isStagger()) {
                            //交错显示
                            drawBGLabel(graphics, v, 0, Utils.doubleToString(d), staggerIndex);
                        } else {
                            drawLabel(graphics, v, 0, Utils.doubleToString(d));
                        }
                    }

                    staggerIndex++;
                }
            }
        }
    }
}
