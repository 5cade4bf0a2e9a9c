/*
 * Turns a Chart and its ChartData into a tree of glyphs (a plot, an optional legend and an
 * optional title) and lays them out inside the chart rectangle. refreshGlyphElement builds these
 * children and then calls doLayout. doLayout assumes plotGlyph is already set. It places the title
 * and the legend, shrinks what is left for the plot, and then has the plot build its axes and
 * series in a fixed order. resize and toImage rerun the layout for a new size. draw paints the
 * frame first and then the children in chart-local coordinates.
 */
package com.fr.chart.core.glyph;

import com.fr.base.core.GraphHelper;
import com.fr.chart.Chart;
import com.fr.chart.Title;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.core.Glyph;
import com.fr.chart.core.RectangleGlyph;
import com.fr.chart.legend.Legend;
import com.fr.chart.math.Plot3D;
import com.fr.chart.plot.CategoryPlot;
import com.fr.chart.plot.MixPlot;
import com.fr.chart.plot.Plot;
import com.fr.data.ChartData;
import com.fr.report.js.NameJavaScriptGroup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Chart的外形是Rectangle，draw的时候先draw父类的Rectangle，然后画plot、legend、title
 */
public class ChartGlyph extends RectangleGlyph {

    /**
     * The source model that supplies the title, plot, legend settings and hyperlinks. Layout reads
     * it on every doLayout call.
     */
    private Chart chart;
    /**
     * Plot的Glyph
     */
    private PlotGlyph plotGlyph;
    /**
     * Legend的Glyph
     */
    private LegendGlyph legendGlyph;
    /**
     * Chart的Title
     */
    private TextGlyph title;

    /**
     * The data handed to series creation, legend items, axis creation and the series refresh. It
     * is kept for every later layout.
     */
    private ChartData cd;

    /**
     * No glyphs are built here. refreshGlyphElement has to be called before resize, toImage or
     * draw can lay out a plot.
     */
    public ChartGlyph(Chart chart, ChartData cd) {
        this.chart = chart;
        this.cd = cd;
    }

    /**
     * 设置Plot的Glyph
     *
     * @param plotGlyph Plot
     */
    public void setPlotGlyph(PlotGlyph plotGlyph) {
        this.plotGlyph = plotGlyph;
    }

    /**
     * Plot的Glyph
     *
     * @return Plot
     */
    public PlotGlyph getPlotGlyph() {
        return this.plotGlyph;
    }

    /**
     * 设置Legend的Glyph
     *
     * @param glyph Legend
     */
    public void setLegendGlyph(LegendGlyph glyph) {
        this.legendGlyph = glyph;
    }

    /**
     * Legend的Glyph
     *
     * @return Legend
     */
    public LegendGlyph getLegendGlyph() {
        return this.legendGlyph;
    }

    /**
     * 设置Chart的Title
     *
     * @param title Title
     */
    public void setTitle(TextGlyph title) {
        this.title = title;
    }

    /**
     * Chart的Title，如果没有的话，返回null
     *
     * @return TextGlyph
     */
    public TextGlyph getTitle() {
        return this.title;
    }

    public NameJavaScriptGroup getHotHyperlink() {
        // Returns null when no chart is set, rather than failing.
        return chart == null ? null : chart.getHotHyperlink();
    }

    /**
     * Returns all children of the Glyph which are selectable
     *
     * @return Glyph Iterator
     */
    public Iterator selectableChildren() {
        // Lists the children in paint order (plot, legend, title) and leaves out any that are
        // null.
        List children = new ArrayList();
        if (this.plotGlyph != null) {
            children.add(this.plotGlyph);
        }
        if (this.legendGlyph != null) {
            children.add(this.legendGlyph);
        }
        if (this.title != null) {
            children.add(this.title);
        }
        return children.iterator();
    }

    /**
     * 重新设置大小，包括Chart本身，legend，title，plot等
     *
     * @param width  宽度
     * @param height 高度
     */
    public void resize(int width, int height) {
        // The chart is always placed at the origin with the requested size, and the layout is
        // recomputed straight away.
        setBounds(new Rectangle2D.Double(0, 0, width, height));
        doLayout();
    }

    /**
     * 转化为图片
     *
     * @param width  宽度
     * @param height 高度
     */
    public Image toImage(int width, int height) {
        // The image has an alpha channel, so areas the chart leaves unpainted stay transparent.
        // resize runs first so the layout matches the image size exactly.
        BufferedImage image = GraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2d = image.createGraphics();
        resize(width, height);
        draw(g2d);
        image.flush();
        g2d.dispose();
        return image;
    }

    /**
     * 绘制Chart，默认是Rectangle
     *
     * @param g Graphics
     */
    public void draw(Graphics g) {
        //draw bound
        super.draw(g);
        // Children use coordinates relative to the chart's top-left corner, so the origin moves
        // there first.
        Graphics2D g2d = (Graphics2D) g;
        Object oldValue = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.translate(getBounds().getX(), getBounds().getY());
        // The paint order puts the legend above the plot and the title above both.
        if (this.plotGlyph != null)
            this.plotGlyph.draw(g2d);
        if (this.legendGlyph != null)
            this.legendGlyph.draw(g2d);
        if (this.title != null)
            this.title.draw(g2d);
        // The translation and the antialiasing hint are both undone, so the caller's Graphics2D
        // ends in the state it started in.
        g2d.translate(-getBounds().getX(), -getBounds().getY());
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldValue);
    }


    /**
     * Rebuilds the title, plot and legend glyphs from the chart and then lays them out. If the
     * chart has no title, an existing title glyph is kept.
     */
    public void refreshGlyphElement() {
        //title
        if (chart.getTitle() != null) {
            setTitle(chart.getTitle().createGlyph());
        }
        //plot
        Plot targetPlot = chart.getPlot();

        // A mixed plot takes its stacked and percentage settings from its default plot, which is
        // cast to CategoryPlot here.
        if (targetPlot instanceof MixPlot) {
            MixPlot mixPlot = (MixPlot) targetPlot;
            CategoryPlot defaultPlot = (CategoryPlot) mixPlot.getDefaultPlot();
            mixPlot.setStacked(defaultPlot.isStacked());
            mixPlot.setPercentage(defaultPlot.isPercentage());
            // In percentage mode the value axis and the default data labels both use "0%", so 0.25
            // is shown as 25%.
            if (defaultPlot.isPercentage()) {
                mixPlot.getValueAxis().setFormat(new DecimalFormat("0%"));
                DataLabelInfo dataLabelInfo = new DataLabelInfo();
                dataLabelInfo.setFormat(new DecimalFormat("0%"));
                mixPlot.getDataSeriesCollection().setDefaultDataLabelInfo(dataLabelInfo);
            }
            targetPlot = mixPlot;
        }
        // Series are added now; axes are created later, in doLayout.
        PlotGlyph mainPlotGlyph = new PlotGlyph();

        //先设置series，axis在doLayout中再设置
        targetPlot.addSeries2Plot(this.cd, mainPlotGlyph);
        mainPlotGlyph.setInfo(targetPlot.getInfo());
        mainPlotGlyph.setReverseSeriesPaintOrder(targetPlot.isReserverSeriesPaintOrder());
        if (targetPlot instanceof Plot3D) {
            mainPlotGlyph.setPlot3D(true);
        }
        // The plot glyph must be set before the legend is built, because the legend items are
        // created from mainPlotGlyph.
        setPlotGlyph(mainPlotGlyph);
        //Legend
        if (targetPlot.getLegend() != null) {
            setLegendGlyph(targetPlot.getLegend().createLegendGlyph(targetPlot.createLegendItems(mainPlotGlyph, this.cd)));
        }
        //调整大小
        doLayout();
    }

    /**
     * The title is laid out first, then the legend, and what is left becomes the plot area. The
     * plot's axes, bounds and series are refreshed last, in that order.
     */
    private void doLayout() {
        //Title
        Title title = chart.getTitle();
        if (title != null && this.title != null) {
            // Predefined bounds win. Otherwise the title is centred horizontally and dropped by
            // one hundredth of its own height. For example, a title 100 wide on a chart 500 wide
            // starts at x = 200.
            if (title.getPredefinedBounds() != null) {
                getTitle().setBounds(title.getPredefinedBounds());
            } else {
                Dimension2D d = getTitle().preferredDimension();
                double chartWidth = getBounds().getWidth();
                getTitle().setBounds(new Rectangle2D.Double((chartWidth - d.getWidth()) / 2, d.getHeight() / 100, d.getWidth(), d.getHeight()));
            }
        }
        //布局,设置legend，plot基本边界（即，去除legend后，剩下的）
        Plot plot = this.chart.getPlot();
        Rectangle2D bounds = getBounds();
        double chartWidth = bounds.getWidth();
        double chartHeight = bounds.getHeight();
        // The margins are 1% of the chart size on each side. For example, a 500x300 chart gives
        // olw = 5 and oth = 3, so the starting area is (5, 3, 490, 294).
        double olw = chartWidth / 100;
        double oth = chartHeight / 100;
        // A laid-out title takes its height from the top of the remaining area.
        double titleHeight = (title != null && this.title != null && title.getPredefinedBounds() == null) ? getTitle().getBounds().getHeight() : 0;

        //剩下的边界
        Rectangle2D leftBound = new Rectangle2D.Double(olw, oth, chartWidth - olw * 2, chartHeight - oth * 2);
        Legend legend = plot.getLegend();
        if (legend != null && this.legendGlyph != null) {
            // A legend with predefined bounds keeps that rectangle and does not shrink the area
            // left for the plot.
            if (legend.getPredefinedBounds() != null) {
                this.legendGlyph.setBounds(legend.getPredefinedBounds());
            } else {
                int legendPosition = legend.getPosition();
                Dimension2D legendefalt = this.legendGlyph.prefferedSizeByItems(legendPosition);

                Rectangle2D.Double legendBound;
                // Position 1 puts the legend centred below the title. Position 4 puts it on the
                // right and 3 at the bottom, and any other value puts it on the left. In each case
                // the remaining area loses the legend's height or width on that side.
                if (legendPosition == 1) {
                    //上方
                    legendBound = new Rectangle2D.Double((chartWidth - legendefalt.getWidth()) / 2, oth + titleHeight, legendefalt.getWidth(), legendefalt.getHeight());
                    leftBound = new Rectangle2D.Double(olw, oth + legendefalt.getHeight(), chartWidth - olw * 2, chartHeight - oth * 2 - legendefalt.getHeight());
                } else if (legendPosition == 4) {
                    //右侧
                    legendBound = new Rectangle2D.Double(chartWidth - olw - legendefalt.getWidth(), (chartHeight - legendefalt.getHeight()) / 2,
                            legendefalt.getWidth(), legendefalt.getHeight());
                    leftBound = new Rectangle2D.Double(olw, oth, chartWidth - olw * 2 - legendefalt.getWidth(), chartHeight - oth * 2);
                } else if (legendPosition == 3) {
                    //下方
                    legendBound = new Rectangle2D.Double((chartWidth - legendefalt.getWidth()) / 2, chartHeight - oth - legendefalt.getHeight(),
                            legendefalt.getWidth(), legendefalt.getHeight());
                    leftBound = new Rectangle2D.Double(olw, oth, chartWidth - olw * 2, chartHeight - oth * 2 - legendefalt.getHeight());
                } else {
                    //左侧
                    legendBound = new Rectangle2D.Double(olw, (chartHeight - legendefalt.getHeight()) / 2, legendefalt.getWidth(), legendefalt.getHeight());
                    leftBound = new Rectangle2D.Double(olw + legendefalt.getWidth(), oth, chartWidth - olw * 2 - legendefalt.getWidth(), chartHeight - oth * 2);
                }
                this.legendGlyph.setBounds(legendBound);
            }
            // Item positions are recomputed from whichever bounds the legend ended up with.
            this.legendGlyph.refreshItemBounds();
        }

        // The title height is taken off the top after the legend step. With a top legend both are
        // reserved: for example, oth 3, title 20 and legend 30 put the plot area at y = 53.
        leftBound = new Rectangle2D.Double(leftBound.getX(), leftBound.getY() + titleHeight, leftBound.getWidth(), leftBound.getHeight() - titleHeight);
        //Plot要减去Outer边距
        Insets outerBoundIts = plot.createOuterIntsets();
        // The plot's outer insets are taken off every side of the remaining area.
        Rectangle2D.Double plotBounds = new Rectangle2D.Double(leftBound.getX() + outerBoundIts.left, leftBound.getY() + outerBoundIts.top,
                leftBound.getWidth() - outerBoundIts.left - outerBoundIts.right, leftBound.getHeight() - outerBoundIts.top - outerBoundIts.bottom);

        // Provisional bounds are set here so the axes created next have a plot size to measure
        // labels against.
        if (plot.getPredefinedBounds() != null) {
            this.plotGlyph.setBounds(plot.getPredefinedBounds());
        } else {
            this.plotGlyph.setBounds(plotBounds);
        }

        //创建axis
        this.plotGlyph.createAxisChildren(this.cd, plot);
        //修改plotBounds，根据axis的label位置将labelWidth扣掉
        refreshPlotGlyphBounds(plotBounds);
        //修改axisBounds
        this.plotGlyph.refreshAxisBounds(this.cd, plot);
        //刷新DataSeries
        this.plotGlyph.refreshSeriesChildren(this.cd, plot);
    }

    /**
     * Each axis child takes its label width off the side where its labels sit. The cuts add up
     * across axes. For example, at position 2 with label position 1 or 3, a labelWidth of 40 turns
     * bounds starting at x=10 and 400 wide into bounds starting at x=50 and 360 wide.
     */
    private void refreshPlotGlyphBounds(Rectangle2D bounds) {
        Plot plot = this.chart.getPlot();
        for (int i = 0; i < this.plotGlyph.getGlyphSize(); i++) {
            Glyph glyph = this.plotGlyph.getGlyph(i);
            if (glyph instanceof AxisGlyph) {
                double labelWidth = ((AxisGlyph) glyph).getAxisLabelWidth();
                Axis axis = ((AxisGlyph) glyph).getAxis();
                if (axis.getPosition() == 2) {
                    if (axis.getAxisLabelPosition() == 3 || axis.getAxisLabelPosition() == 1) {
                        bounds = new Rectangle2D.Double(bounds.getX() + labelWidth, bounds.getY(), bounds.getWidth() - labelWidth, bounds.getHeight());
                    } else if (axis.getAxisLabelPosition() == 2) {
                        bounds = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth() - labelWidth, bounds.getHeight());
                    }
                } else if (axis.getPosition() == 3) {
                    if (axis.getAxisLabelPosition() == 3 || axis.getAxisLabelPosition() == 1) {
                        bounds = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() - labelWidth);
                    } else if (axis.getAxisLabelPosition() == 2) {
                        bounds = new Rectangle2D.Double(bounds.getX(), bounds.getY() + labelWidth, bounds.getWidth(), bounds.getHeight() - labelWidth);
                    }
                } else if (axis.getPosition() == 1) {
                    if (axis.getAxisLabelPosition() == 3 || axis.getAxisLabelPosition() == 2) {
                        bounds = new Rectangle2D.Double(bounds.getX(), bounds.getY() + labelWidth, bounds.getWidth(), bounds.getHeight() - labelWidth);
                    } else if (axis.getAxisLabelPosition() == 1) {
                        bounds = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() - labelWidth);
                    }
                } else if (axis.getPosition() == 4) {
                    if (axis.getAxisLabelPosition() == 3 || axis.getAxisLabelPosition() == 2) {
                        bounds = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth() - labelWidth, bounds.getHeight());
                    } else if (axis.getAxisLabelPosition() == 1) {
                        bounds = new Rectangle2D.Double(bounds.getX() + labelWidth, bounds.getY(), bounds.getWidth() - labelWidth, bounds.getHeight());
                    }
                }
            }
        }
        // Predefined plot bounds override the result, so the label widths measured above are then
        // ignored.
        if (plot.getPredefinedBounds() != null) {
            this.plotGlyph.setBounds(plot.getPredefinedBounds());
        } else {
            this.plotGlyph.setBounds(bounds);
        }
    }
}
