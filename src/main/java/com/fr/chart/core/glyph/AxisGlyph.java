/*
 * Base of the chart axes. init places the axis as a zero-thick strip on one edge of the plot and
 * sets its length, grid length and origin. A subclass's calculateUnit supplies unitLen, after
 * which getPoint2D maps values linearly from the cross value. Ticks and labels are placed by the
 * axis position, label position and the outward part of the ticks. draw shifts to the bounds'
 * corner and calls the grid, line and title hooks in that order, and getMaxLabelWidth measures the
 * label text so the plot can make room.
 */
package com.fr.chart.core.glyph;

import com.fr.chart.axis.Axis;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.core.RectangleGlyph;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * 坐标轴图形的父类. 边界和原点都是相对于plot的坐标, 画的时候先平移到边界的左上角, 原点相对于它.
 */
public abstract class AxisGlyph extends RectangleGlyph {

    /**
     * 主单位, 次单位, 每单位的长度, 轴的长度.
     */
    protected double unit;
    /**
     * Unlike the fields above, these have no getter here except unit and unitLen, which are read
     * through getUnit and getUnitLen.
     */
    protected double smallunit;
    protected double unitLen;
    protected double axisLength;

    /**
     * 轴的原点, 相对于边界的左上角.
     */
    protected Point2D origin = new Point2D.Double(0, 0);

    /**
     * How far grid lines reach across the plot: init sets it to the plot height for horizontal
     * axes and the plot width for vertical ones. Far-side labels are moved across by this length.
     */
    private double axisGridLength;
    /**
     * Only stored and read here; nothing in this class uses it for layout.
     */
    private double axisLabelWidth;
    /**
     * Made from the axis title in the constructor; null when the axis or its title is null.
     */
    private TextGlyph titleGlyph;

    /**
     * 构造函数. 子类的轴只在setAxis中保存.
     * @param axis 轴
     */
    public AxisGlyph(Axis axis) {
        // This runs before the subclass's own field initializers, so a subclass's setAxis must not
        // rely on its fields being set. A null axis is passed straight through.
        setAxis(axis);
        if (axis != null && axis.getTitle() != null) {
            titleGlyph = axis.getTitle().createGlyph();
        }
    }

    public abstract Axis getAxis();

    public abstract void setAxis(Axis axis);

    public abstract double getCrossValue();

    public abstract void calculateUnit();

    protected abstract void drawAxisGrid(Graphics g);

    protected abstract void drawAxisLine(Graphics g);

    protected abstract void drawAxisTitle(Graphics g);

    /**
     * 根据plot的宽和高, 把轴放在plot的边上(厚度为0), 由Plot.refreshBounds再加上标签的宽度.
     * @param plotBounds plot的边界
     */
    public void init(Rectangle2D plotBounds) {
        double w = plotBounds.getWidth();
        double h = plotBounds.getHeight();
        // For a 400x300 plot, LEFT gives bounds (0,0,0,300), axis length 300, grid length 400 and
        // origin (0,300), the bottom of the edge. RIGHT is the same strip at x 400. Any position
        // other than TOP, LEFT or RIGHT is treated as bottom, at y 300.
        int position = getAxis().getPosition();
        if (position == SwingConstants.TOP) {
            setBounds(new Rectangle2D.Double(0, 0, w, 0));
            axisLength = w;
            axisGridLength = h;
            origin = new Point2D.Double(0, 0);
        } else if (position == SwingConstants.LEFT) {
            setBounds(new Rectangle2D.Double(0, 0, 0, h));
            axisLength = h;
            axisGridLength = w;
            origin = new Point2D.Double(0, h);
        } else if (position == SwingConstants.RIGHT) {
            setBounds(new Rectangle2D.Double(w, 0, 0, h));
            axisLength = h;
            axisGridLength = w;
            origin = new Point2D.Double(0, h);
        } else {
            setBounds(new Rectangle2D.Double(0, h, w, 0));
            axisLength = w;
            axisGridLength = h;
            origin = new Point2D.Double(0, 0);
        }
    }

    public double getUnit() {
        return unit;
    }

    public double getUnitLen() {
        return unitLen;
    }

    public double getAxisGridLength() {
        return axisGridLength;
    }

    public void setAxisGridLength(double axisGridLength) {
        this.axisGridLength = axisGridLength;
    }

    public void setAxisLength(double axisLength) {
        this.axisLength = axisLength;
    }

    public double getAxisLabelWidth() {
        return axisLabelWidth;
    }

    public void setAxisLabelWidth(double axisLabelWidth) {
        this.axisLabelWidth = axisLabelWidth;
    }

    public void setOrigin(Point2D origin) {
        this.origin = origin;
    }

    public TextGlyph getTitleGlyph() {
        return titleGlyph;
    }

    public void setTitleGlyph(TextGlyph titleGlyph) {
        this.titleGlyph = titleGlyph;
    }

    /**
     * 竖直的轴(左或右).
     */
    private boolean isVertical() {
        // getAxis must not be null here, nor in any method below that reads the position.
        int position = getAxis().getPosition();
        return position == SwingConstants.LEFT || position == SwingConstants.RIGHT;
    }

    /**
     * 值在轴上的点, 线性映射.
     * @param value 值
     * @return 点
     */
    public Point2D getPoint2D(double value) {
        // Screen y grows downward, so vertical axes subtract to put larger values higher. With
        // unitLen 2, cross value 10 and origin (0,300), the value 15 maps to (0,290).
        if (isVertical()) {
            return new Point2D.Double(origin.getX(), origin.getY() - unitLen * (value - getCrossValue()));
        }
        return new Point2D.Double(origin.getX() + unitLen * (value - getCrossValue()), origin.getY());
    }

    /**
     * 画轴自身时所用的点, 三维轴在此投影.
     */
    protected Point2D getPoint2DForSelf(double value) {
        // A hook for subclasses that place their own ticks and labels differently, as the 3D axes
        // do; here it is the plain mapping.
        return getPoint2D(value);
    }

    /**
     * 指向plot内部的方向: 左轴+x, 右轴-x, 上轴+y, 其余-y.
     */
    private double[] inwardDirection() {
        // A unit vector that points from the axis into the plot. getTickLine scales it to set the
        // side of the tick.
        int position = getAxis().getPosition();
        if (position == SwingConstants.LEFT) {
            return new double[]{1, 0};
        } else if (position == SwingConstants.RIGHT) {
            return new double[]{-1, 0};
        } else if (position == SwingConstants.TOP) {
            return new double[]{0, 1};
        }
        return new double[]{0, -1};
    }

    /**
     * 刻度线.
     * @param value 值
     * @param length 刻度长度
     * @param type 刻度类型: 内部, 外部, 交叉, 其余为无
     * @return 刻度线
     */
    protected Line2D getTickLine(double value, int length, int type) {
        // For a left axis at (0,100) with length 6: inside gives (0,100)-(6,100), outside gives
        // (0,100)-(-6,100), cross gives (-3,100)-(3,100). Any other type gives a zero-length line
        // at the point.
        Point2D p = getPoint2DForSelf(value);
        double[] d = inwardDirection();
        double from;
        double to;
        if (type == Axis.TICK_MARK_INSIDE) {
            from = 0;
            to = length;
        } else if (type == Axis.TICK_MARK_OUTSIDE) {
            from = 0;
            to = -length;
        } else if (type == Axis.TICK_MARK_CROSS) {
            from = -length / 2.0;
            to = length / 2.0;
        } else {
            from = 0;
            to = 0;
        }
        return new Line2D.Double(p.getX() + d[0] * from, p.getY() + d[1] * from,
                p.getX() + d[0] * to, p.getY() + d[1] * to);
    }

    /**
     * 用给定的线型画刻度线, 之后恢复原来的线型.
     */
    protected void drawTickLine(Graphics g, Line2D line, BasicStroke s) {
        Graphics2D g2d = (Graphics2D) g;
        Stroke old = g2d.getStroke();
        g2d.setStroke(s);
        g2d.draw(line);
        // Restoring the stroke keeps it from leaking into whatever is drawn next.
        g2d.setStroke(old);
    }

    /**
     * 刻度在轴外的长度.
     */
    private double outwardTickExtent() {
        Axis axis = getAxis();
        // The larger of the main and secondary ticks' reach outside the line. Inside ticks add 0
        // and cross ticks add half their length.
        return Math.max(outwardTickExtent(axis.getTickMarkType(), axis.getTickLength()),
                outwardTickExtent(axis.getSecTickMarkType(), axis.getSecTickLength()));
    }

    private static double outwardTickExtent(int type, int length) {
        if (type == Axis.TICK_MARK_OUTSIDE) {
            return length;
        } else if (type == Axis.TICK_MARK_CROSS) {
            return length / 2.0;
        }
        return 0;
    }

    /**
     * 标签是否在plot的另一侧: 下轴或左轴位置为2时, 上轴或右轴位置为1时.
     */
    private boolean isLabelOnFarSide() {
        int position = getAxis().getPosition();
        int labelPosition = getAxis().getAxisLabelPosition();
        if (position == SwingConstants.TOP || position == SwingConstants.RIGHT) {
            // Position 1 counts as far for top and right axes, and 2 for the rest. Position 0
            // means no labels, which drawLabel and getMaxLabelWidth check first.
            return labelPosition == 1;
        }
        return labelPosition == 2;
    }

    private TextAttr getLabelTextAttr() {
        TextAttr attr = getAxis().getTextAttr();
        // An axis with no text attributes is drawn with a default TextAttr, and the same default
        // is used when measuring.
        return attr == null ? new TextAttr() : attr;
    }

    /**
     * 画标签.
     * @param g 画笔
     * @param value 刻度值
     * @param offset 标签相对刻度值的偏移
     * @param label 标签
     */
    protected void drawLabel(Graphics g, double value, double offset, String label) {
        drawLabel(g, value, offset, label, false);
    }

    /**
     * 交错画标签: 奇数序号的标签再向外推一个文字的高度(横轴)或宽度(竖轴).
     */
    protected void drawBGLabel(Graphics g, double value, double offset, String label, int index) {
        // Index 1, 3, 5 and so on are pushed out, so neighbouring labels alternate between two
        // rows.
        drawLabel(g, value, offset, label, index % 2 != 0);
    }

    private void drawLabel(Graphics g, double value, double offset, String label, boolean pushed) {
        if (getAxis().getAxisLabelPosition() == 0) {
            return;
        }
        TextAttr attr = getLabelTextAttr();
        Dimension2D d = TextGlyph.calculateTextDimension(label, attr);
        double w = d.getWidth();
        double h = d.getHeight();
        Point2D p = getPoint2DForSelf(value + offset);
        boolean far = isLabelOnFarSide();
        // Ticks sit on the near side, so only near labels also clear the ticks' outward reach. Far
        // labels clear just the gap, but across the whole grid length.
        double gap = far ? Axis.LINE_LABEL_GAP : Axis.LINE_LABEL_GAP + outwardTickExtent();
        double grid = far ? getAxisGridLength() : 0;
        int position = getAxis().getPosition();
        Rectangle2D rect;
        if (position == SwingConstants.LEFT || position == SwingConstants.RIGHT) {
            double extra = pushed ? w : 0;
            // the label goes to the left of the line when it is outside a left axis or on the far
            // side of a right axis
            boolean toLeft = (position == SwingConstants.LEFT) != far;
            double x;
            if (toLeft) {
                // For a right axis with far labels, toLeft is true and x is p.x - grid - gap - w,
                // which puts the label left of the plot. A left axis with near labels has no grid
                // term.
                x = p.getX() + (position == SwingConstants.RIGHT ? -grid : 0) - gap - w - extra;
            } else {
                x = p.getX() + (position == SwingConstants.LEFT ? grid : 0) + gap + extra;
            }
            // Vertical axes centre the label on the value's y; horizontal axes centre it on the
            // value's x.
            rect = new Rectangle2D.Double(x, p.getY() - h / 2, w, h);
        } else {
            double extra = pushed ? h : 0;
            boolean above = (position == SwingConstants.TOP) != far;
            double y;
            // A bottom axis with near labels goes below, at p.y + gap. With far labels it goes
            // above the plot, at p.y - grid - gap - h. A top axis mirrors this.
            if (above) {
                y = p.getY() - (position == SwingConstants.TOP ? 0 : grid) - gap - h - extra;
            } else {
                y = p.getY() + (position == SwingConstants.TOP ? grid : 0) + gap + extra;
            }
            rect = new Rectangle2D.Double(p.getX() - w / 2, y, w, h);
        }
        TextGlyph.drawLabel(g, label, attr, rect);
    }

    /**
     * 标签所需的最大宽度(横轴为文字高度, 竖轴为文字宽度), 加上间隙和轴外刻度的长度.
     * @param glyph 轴图形本身
     * @return 宽度, 不显示标签或没有标签时为0
     */
    public double getMaxLabelWidth(AxisGlyph glyph) {
        // Measures the passed glyph rather than this one, so it works for any axis.
        if (glyph == null || glyph.getAxis() == null || glyph.getAxis().getAxisLabelPosition() == 0) {
            return 0;
        }
        List labels = glyph.createLabelList();
        if (labels.isEmpty()) {
            return 0;
        }
        TextAttr attr = glyph.getLabelTextAttr();
        boolean vertical = glyph.isVertical();
        double max = 0;
        for (int i = 0; i < labels.size(); i++) {
            Dimension2D d = TextGlyph.calculateTextDimension((String) labels.get(i), attr);
            // Text height matters for a horizontal axis and text width for a vertical one, since
            // that is the extent away from the line.
            max = Math.max(max, vertical ? d.getWidth() : d.getHeight());
        }
        if (max <= 0) {
            return 0;
        }
        if (glyph.getAxis().isStagger()) {
            // Staggered labels are pushed out by one more text size, so the space doubles. Labels
            // 12 high on a staggered horizontal axis need 24 plus the gap and tick reach.
            max *= 2;
        }
        return max + Axis.LINE_LABEL_GAP + glyph.outwardTickExtent();
    }

    /**
     * 按子类画标签的方式得到标签文字.
     */
    private List createLabelList() {
        List list = new ArrayList();
        Format format = getAxis().getFormat();
        if (this instanceof CategoryAxisGlyph) {
            List labels = ((CategoryAxisGlyph) this).getCategoryLabelList();
            for (int i = 0; i < labels.size(); i++) {
                Object label = labels.get(i);
                String s = label == null ? "" : label.toString();
                if (format != null) {
                    try {
                        // A category whose text does not parse as a number stays unformatted.
                        s = format.format(new Double(s));
                    } catch (Exception e) {
                        // not a number: drawn as it is
                    }
                }
                list.add(s);
            }
        } else if (this instanceof ValueAxisGlyph) {
            ValueAxisGlyph vg = (ValueAxisGlyph) this;
            double min = vg.getMinValue();
            double max = vg.getMaxValue();
            // Labels are made only when unit is positive, max is finite and there are fewer than
            // 10000 steps, which keeps the loop bounded. Otherwise the list is empty and the
            // measured width is 0.
            if (unit > 0 && !Double.isInfinite(max) && (max - min) / unit < 10000) {
                // Steps start from min cut to an int and add unit until past max: min 0.5, max 3,
                // unit 1 gives 0, 1, 2, 3.
                for (double v = (int) min; v <= max; v += unit) {
                    String s = null;
                    if (format != null) {
                        try {
                            s = format.format(new Double(Utils.doubleToString(v)));
                        } catch (Exception e) {
                            s = null;
                        }
                    }
                    // A format that fails or is missing falls back to Utils.doubleToString.
                    list.add(s != null ? s : Utils.doubleToString(v));
                }
            }
        }
        return list;
    }

    /**
     * 画网格、轴线和标题, 都相对于边界的左上角. 不画边框.
     */
    public void draw(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // Bounds are relative to the plot, so the hooks draw in coordinates relative to the
        // bounds' corner. Null bounds means no shift.
        double x = getBounds() == null ? 0 : getBounds().getX();
        double y = getBounds() == null ? 0 : getBounds().getY();
        g2d.translate(x, y);
        drawAxisGrid(g);
        drawAxisLine(g);
        drawAxisTitle(g);
        // Shifted back so that the caller's graphics have the same transform as before.
        g2d.translate(-x, -y);
    }
}
