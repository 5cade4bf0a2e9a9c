/*
 * Draws a category axis: its line, its major and minor ticks, its grid lines, its title and one
 * label per category. calculateUnit sets the unit sizes that drawAxisGrid and drawTicks step by,
 * so it has to run before either of them. drawAxisLine draws the axis line and then calls
 * drawTicks, which also places the category labels. Positions are in category units: category k
 * runs from k to k+1, and each label sits at labelOffset inside its category.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.GraphHelper;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.CategoryAxis;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.Format;
import java.util.ArrayList;

/**
 * Glyph of a CategoryAxis. We define that main tick is 1. And second tick is 0.2
 */
public class CategoryAxisGlyph extends AxisGlyph{

    /**
     * total # of Categorys
     */
    private int categoryCount;

    /**
     * labels of the categories
     */
    private ArrayList categoryLabelList = new ArrayList();

    /**
     * offset of the labels inside a category
     */
    private double labelOffset = 0.5;

    /**
     * Assigned only by setAxis; getAxis and drawTicks read it.
     */
    private CategoryAxis categoryAxis;

	/**
	 * The constructor hands the axis to the superclass and does not set categoryAxis itself.
	 */
	public CategoryAxisGlyph(CategoryAxis categoryAxis){
		super(categoryAxis);
	}

    /**
     * @param bound The bounds of glyph
     */
    public void init(Rectangle2D bound) {
        super.init(bound);
    }

    /**
     * @return the CategoryAxis
     */
    public Axis getAxis() {
        // Returns whatever setAxis last stored, which is always a CategoryAxis.
        return categoryAxis;
    }

    /**
     * axis should be CategoryAxis.
     * @param axis Set Axis
     */
    public void setAxis(Axis axis) {
        // A null axis fails this instanceof check too, so setAxis(null) throws as well.
        if (!(axis instanceof CategoryAxis))
            throw new IllegalArgumentException();

        this.categoryAxis = (CategoryAxis) axis;
    }

    /**
     * Label
     * @param label Add category label
     */
    public void addCategoryLabel(Object label) {
        categoryLabelList.add(label);
    }

    public ArrayList getCategoryLabelList() {
        return categoryLabelList;
    }

    /**
     * @return Category count
     */
    public int getCategoryCount() {
        return categoryCount;
    }

	/**
	 * @param count Category count
	 */
    public void setCategoryCount(int count) {
        categoryCount = count;
    }

    public double getLabelOffset() {
        return labelOffset;
    }

	/**
	 * @param offset Label offset
	 */
    public void setLabelOffset(double offset) {
        labelOffset = offset;
    }

    /**
     * calculate unit: one category is one main unit, the second unit is a fifth of it
     */
    public void calculateUnit() {
        // Each category gets an equal share of the axis length. For example, 400 pixels over 8
        // categories gives a unitLen of 50.
        this.unitLen = this.axisLength / getCategoryCount();

        // One category is one main unit, so main ticks and main grid lines fall on category
        // boundaries. The minor step is a fifth of that.
        this.unit = 1;
        this.smallunit = unit / 5;
    }

    /**
     * draw grid line
     * @param g	Graphics2D
     */
    protected void drawAxisGrid(Graphics g) {

        Graphics2D g2d = (Graphics2D) g;
        // Minor grid lines are drawn before the main ones, so main lines are painted over minor
        // lines at shared positions. The smallunit > 0 check keeps the loop below from stepping by
        // zero.
        if (getAxis().getSecondGridStyle() != 0 && this.smallunit > 0) {
            Stroke oStroke = g2d.getStroke();
            Paint oPaint = g2d.getPaint();

            g2d.setStroke(GraphHelper.getStroke(getAxis().getSecondGridStyle()));
            g2d.setPaint(getAxis().getSecondGridColor());
            // Starts at the first minor step, not at 0, so no grid line is drawn over the axis
            // itself. The last one drawn is at categoryCount.
            for (double i = smallunit; i <= getCategoryCount(); i += smallunit) {
                Line2D[] l = getGridLine(i);
                for (int j = 0; j < l.length; j++) {
                    g2d.draw(l[j]);
                }
            }

            g2d.setPaint(oPaint);
            g2d.setStroke(oStroke);
        }

        // The main grid repeats the minor pass with the main style and colour. Stroke and paint
        // are restored afterwards so later drawing is unaffected.
        if (getAxis().getMainGridStyle() != 0 && this.unit > 0) {
            Stroke oStroke = g2d.getStroke();
            Paint oPaint = g2d.getPaint();

            g2d.setStroke(GraphHelper.getStroke(getAxis().getMainGridStyle()));
            g2d.setPaint(getAxis().getMainGridColor());

            // One main grid line at each category boundary after the origin. For example, 3
            // categories give lines at 1, 2 and 3.
            for (double i = unit; i <= getCategoryCount(); i += unit) {
                Line2D[] l = getGridLine(i);
                for (int j = 0; j < l.length; j++) {
                    g2d.draw(l[j]);
                }
            }
            g2d.setStroke(oStroke);
            g2d.setPaint(oPaint);
        }


    }

    /**
     * draw axis line
     * @param g	Graphics2D
     */
    protected void drawAxisLine(Graphics g) {

        Graphics2D g2d = (Graphics2D) g;

        Paint oPaint = g2d.getPaint();
        g2d.setPaint(getAxis().getLineColor());

        // The axis line runs from value 0 to categoryCount, which spans the full axisLength once
        // calculateUnit has run.
        GraphHelper.draw(g2d, new Line2D.Double(getPoint2DForSelf(0), getPoint2DForSelf(getCategoryCount())), getAxis().getLineStyle());

        // Ticks and labels are drawn while the line colour is still set, and the old paint is
        // restored only after them.
        drawTicks(g2d);

        g2d.setPaint(oPaint);
    }

    /**
     * draws ticks.
     * First draw main tick marks.
     * And then draw second tick marks.
     * @param g	Graphics
     */
    public void drawTicks(Graphics g) {
        double l = getCategoryCount();

	    // Two strokes are built once, one for main ticks and one for minor ticks, and reused for
	    // every tick.
	    BasicStroke bs = new BasicStroke(categoryAxis.getMainStroke(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
	    BasicStroke bs1 = new BasicStroke(categoryAxis.getSecStroke(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);

        // Main ticks include both ends, 0 and categoryCount. The tick line is computed even when
        // it will not be drawn.
        for (double i = 0; i <= l; i += this.unit) {
            Line2D line = getTickLine(i, categoryAxis.getTickLength(),
                                      categoryAxis.getTickMarkType());
	        // A zero length or zero stroke width turns main ticks off.
	        if (categoryAxis.getTickLength() != 0 && categoryAxis.getMainStroke() != 0f) {
	            drawTickLine(g, line, bs);
	        }

        }
        // An integer counter picks the minor positions as n * smallunit, so the steps do not build
        // up floating-point drift. Every fifth step falls on a main tick and is skipped. For
        // example, with 3 categories n runs from 0 to 15, skips 0, 5, 10 and 15, and draws 12
        // minor ticks.
        for (long n = 0; n <= Math.round(l / this.smallunit); n++) {
            if (n % 5 == 0) {
                continue;
            }
            double i = n * this.smallunit;
            Line2D line = getTickLine(i, categoryAxis.getSecTickLength(),
                                      categoryAxis.getSecTickMarkType());
	        if (categoryAxis.getSecTickLength() != 0 && categoryAxis.getSecStroke() != 0f) {
	            drawTickLine(g, line, bs1);
	        }

        }

        //find whether the label is composed of digital
        int isDigital = 1;

        // isDigital stays 1 only if every label is non-empty and made entirely of digit
        // characters. The scan stops at the first label that fails. With no labels it stays 1,
        // which has no effect.
        for (int i = 0; i < this.categoryLabelList.size(); i++) {
            Object[] s = this.categoryLabelList.toArray();

            // An empty label counts as non-numeric, so the whole set is shown as plain text.
            if (s[i].toString().length() == 0) {
                isDigital = 0;
            }
            for (int k = 0; k < s[i].toString().length(); k++) {
                if (!Character.isDigit(s[i].toString().charAt(k))) {
                    isDigital = 0;
                    break;
                }
            }

            if (isDigital == 0) {   //found the first non-digital label
                break;
            }
        }

        Format format = getAxis().getFormat();

        int labelnum = 0;
	    int labelnumber = getAxis().getLabelNumber();
	    // labelnumber -1 means no limit. Otherwise only the first labelnumber labels are drawn,
	    // because labelnum counts only the labels actually drawn. For example, a limit of 3 with 5
	    // labels draws labels 0 to 2.
	    for (int i = 0; i < this.categoryLabelList.size(); i++) {
	        if (labelnumber != -1) {
	            if (labelnumber <= labelnum) {
	                continue;
	            }
	        }
            // The axis format is applied only when every label is numeric: each label is parsed as
            // a Double and then formatted. In every other case the label's toString is drawn as
            // is.
            if (format != null) {
                Object[] s = this.categoryLabelList.toArray();
                if (isDigital != 0) {
                    String sb = format.format(new Double(s[i].toString()));
	                // In stagger mode labelnum is passed on, so drawBGLabel can place consecutive
	                // labels differently.
	                if (getAxis().isStagger()) {
	                    drawBGLabel(g,i,labelOffset,sb,labelnum);
	                } else {
	                    drawLabel(g, i, labelOffset, sb);
	                }
                } else {
	                if (getAxis().isStagger()) {
		                drawBGLabel(g,i,labelOffset,this.categoryLabelList.get(i).toString(),labelnum);
	                } else {
		                drawLabel(g, i, labelOffset,
		                          this.categoryLabelList.get(i).toString());
	                }
                }
            } else {
	            if (getAxis().isStagger()) {
		            drawBGLabel(g,i,labelOffset,this.categoryLabelList.get(i).toString(),labelnum);
                } else {
                    drawLabel(g, i, labelOffset,
                              this.categoryLabelList.get(i).toString());
                }
            }
	        labelnum ++;
        }
    }

    // get one value's grid line
    protected Line2D[] getGridLine(double value) {

        Point2D p = getPoint2DForSelf(value);

        Line2D line;
        // The grid line starts at the axis point and extends by the grid length. Position 2
        // extends it toward +x, 4 toward -x, 1 toward +y, and any other position toward -y.
        if (getAxis().getPosition() == 2) {
            line = new Line2D.Double(p.getX(), p.getY(), p.getX() +
                                     getAxisGridLength(), p.getY());
        } else if (getAxis().getPosition() == 4) {
            line = new Line2D.Double(p.getX() - getAxisGridLength(), p.getY(),
                                     p.getX(), p.getY());
        } else if (getAxis().getPosition() == 1) {
            line = new Line2D.Double(p.getX(), p.getY() + getAxisGridLength(), p.getX(), p.getY());
        } else {
            line = new Line2D.Double(p.getX(), p.getY() - getAxisGridLength(), p.getX(), p.getY());
        }
        return new Line2D[]{line};
    }

    /**
     * The intersection value
     * @return double value
     */
    public double getCrossValue() {
        // A category axis always reports its crossing point as 0, the start of the axis.
        return 0;
    }

    /**
     * draw the title of axis
     * @param g The graphics of drawing
     */
    protected void drawAxisTitle(Graphics g) {

        Graphics2D g2d = (Graphics2D) g;
        if (getTitleGlyph() != null) {
            TextGlyph title = getTitleGlyph();

            // For positions 1 and 3 the title gets a 60x20 box, and for positions 2 and 4 a 20x60
            // box, starting at half the axis length. Any other position leaves r as null.
            Rectangle r = null;
            if (getAxis().getPosition() == 1) {
                r = new Rectangle((int) axisLength / 2, -10, 60, 20);
            } else if (getAxis().getPosition() == 2) {
                r = new Rectangle(-20, (int) axisLength / 2, 20, 60);
            } else if (getAxis().getPosition() == 3) {
                r = new Rectangle((int) (axisLength / 2.0), 10, 60, 20);
            } else if (getAxis().getPosition() == 4) {
                r = new Rectangle(10, (int) axisLength / 2, 20, 60);
            }
            title.setBounds(r);
            title.draw(g2d);
        }
    }
}
