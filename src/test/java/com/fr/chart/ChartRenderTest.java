/*
 * Renders charts to images and checks both the pixels and the values behind them: every chart type
 * draws into a large enough plot area, bar lengths stay in proportion to their values, switching
 * plots keeps the legend, XML round trips paint the same and keep escaped text, percent bars cope
 * with an empty category, empty data still renders, and clones keep their own settings. The data
 * helper builds ChartData from a values array, and dataFor keeps a chart's own sample data when
 * the chart model does not answer with the generic design sample. Each image is W by H pixels, and
 * two pixel helpers count colours or measure the extent of one colour.
 */
package com.fr.chart;

import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.RectangleGlyph;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.plot.Bar2DPlot;
import com.fr.chart.plot.MeterInterval;
import com.fr.chart.plot.MeterPlot;
import com.fr.chart.plot.MeterStyle;
import com.fr.chart.plot.RadarPlot;
import com.fr.data.AbstractChartData;
import com.fr.data.ChartData;
import com.fr.data.ChartDataModel;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

public class ChartRenderTest extends TestCase {

    /**
     * Size of every rendered image; the plot-size and line-length checks are fractions of it.
     */
    private static final int W = 400;
    private static final int H = 300;

    /**
     * A small data set: series are rows, categories are columns.
     */
    private static ChartData data(final double[][] values) {
        // The series count is the number of rows and the category count is the length of row 0, so
        // each row should be as long as the first; {{}, {}} gives two series and no categories.
        return new AbstractChartData() {
            public int getSeriesCount() {
                return values.length;
            }

            public Object getSeriesLabel(int seriesIndex) {
                return "S" + seriesIndex;
            }

            public int getCategoryLabelCount() {
                return values[0].length;
            }

            public Object getCategoryLabel(int categoryIndex) {
                return "C" + categoryIndex;
            }

            public Number getValueAt(int seriesIndex, int categoryIndex) {
                // Values are boxed as Double, so a 0 entry is a real zero value and not a missing
                // one.
                return new Double(values[seriesIndex][categoryIndex]);
            }
        };
    }

    /**
     * Three series by four categories, all positive, used for every chart that takes the generic
     * shape.
     */
    private static final double[][] SMALL = {{10, 25, 15, 30}, {20, 5, 35, 12}, {8, 18, 22, 27}};

    /**
     * 23 charts, several of them variants of the same factory method; failure messages report the
     * index into this array.
     */
    private static Chart[] allTypes() {
        return new Chart[]{
                ChartFactory.createBar2DChart(false, false, false),
                ChartFactory.createBar2DChart(true, true, false),
                ChartFactory.createBar2DChart(false, true, true),
                ChartFactory.createBar3DChart(false, false, false),
                ChartFactory.createBar3DChart(true, true, false),
                ChartFactory.createPieChart(0),
                ChartFactory.createPieChart(10),
                ChartFactory.createPie3DChart(0),
                ChartFactory.createLineChart(false, true, false),
                ChartFactory.createLine3DChart(),
                ChartFactory.createAreaChart(false, false),
                ChartFactory.createAreaChart(true, true),
                ChartFactory.createArea3DChart(false, false),
                ChartFactory.createMixChart(),
                ChartFactory.createMeterChart(),
                ChartFactory.createRangeChart(),
                ChartFactory.createXYScatterChart(true, true),
                ChartFactory.createRadarChart(true, true, false),
                ChartFactory.createRadarChart(false, false, true),
                ChartFactory.createStockChart(0),
                ChartFactory.createStockChart(1),
                ChartFactory.createStockChart(2),
                ChartFactory.createStockChart(3),
        };
    }

    /**
     * Meter, range and stock charts need data of their own shape, as the designer gives them.
     */
    private static ChartData dataFor(Chart chart) {
        // When the model answers with the generic design sample, SMALL replaces it; any other
        // answer is used unchanged.
        ChartData sample = ChartDataModel.getChartData(chart);
        return sample == ChartData.DESIGN_MODEL_CHARTDATA ? data(SMALL) : sample;
    }

    private static BufferedImage render(Chart chart, ChartData cd) {
        // createGlyph lays the chart out for W by H and toImage paints it; the cast expects
        // toImage to return a BufferedImage.
        return (BufferedImage) chart.createGlyph(cd, W, H).toImage(W, H);
    }

    private static int colorsIn(BufferedImage img, Rectangle2D r) {
        Set colors = new HashSet();
        // The rectangle is truncated to ints and clipped to the image, so plot bounds that spill
        // past an edge do not make getRGB throw.
        int x0 = Math.max(0, (int) r.getX());
        int y0 = Math.max(0, (int) r.getY());
        int x1 = Math.min(img.getWidth(), (int) r.getMaxX());
        int y1 = Math.min(img.getHeight(), (int) r.getMaxY());
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                // Full ARGB values are counted, so two colours that differ only in alpha count as
                // two.
                colors.add(new Integer(img.getRGB(x, y)));
            }
        }
        return colors.size();
    }

    public void testEveryTypeRendersIntoItsPlotArea() {
        Chart[] charts = allTypes();
        for (int i = 0; i < charts.length; i++) {
            Chart chart = charts[i];
            // The index and the plot class go into every message so that a failure names the
            // chart.
            String name = i + " " + chart.getPlot().getClass().getName();
            ChartGlyph glyph = chart.createGlyph(dataFor(chart), W, H);
            BufferedImage img = (BufferedImage) glyph.toImage(W, H);
            assertEquals(name, W, img.getWidth());
            Rectangle2D plot = glyph.getPlotGlyph().getBounds();
            // The plot must cover more than a quarter of each dimension, that is over 100 by 75
            // pixels.
            assertTrue(name + " plot " + plot, plot.getWidth() > W / 4 && plot.getHeight() > H / 4);
            // a painted series, axis or label gives many colours; an empty plot has one or two
            assertTrue(name + " plot area is blank", colorsIn(img, plot) > 8);
        }
    }

    /**
     * Extent of the pixels of exactly one colour, vertical or horizontal.
     */
    private static int extentOf(BufferedImage img, int rgb, boolean vertical) {
        // -1 means no match yet, so a colour that is absent gives 0.
        int min = -1;
        int max = -1;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                // Both sides are masked to RGB, so the alpha of the series colour does not matter.
                if ((img.getRGB(x, y) & 0xFFFFFF) == (rgb & 0xFFFFFF)) {
                    int v = vertical ? y : x;
                    min = min < 0 ? v : Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        // The extent counts both end pixels: a bar from y 50 to 149 gives 100.
        return min < 0 ? 0 : max - min + 1;
    }

    private static void assertBarsInProportion(boolean horizontal, double[][] values) {
        Chart chart = ChartFactory.createBar2DChart(horizontal, false, false);
        ((Bar2DPlot) chart.getPlot()).set3DSimulation(false);
        chart.getPlot().setLegend(null);
        BufferedImage img = render(chart, data(values));
        int c0 = chart.getPlot().getDataSeriesCollection().getColor(0).getRGB();
        int c1 = chart.getPlot().getDataSeriesCollection().getColor(1).getRGB();
        // A vertical bar's length is its extent in y and a horizontal bar's its extent in x, hence
        // !horizontal.
        int l0 = extentOf(img, c0, !horizontal);
        int l1 = extentOf(img, c1, !horizontal);
        assertTrue("bar lengths " + l0 + " " + l1, l0 > 10);
        // 30 is three times 10, both measured from 0: allow a few pixels for rounding
        assertTrue("bar lengths " + l0 + " " + l1, Math.abs(l1 - 3 * l0) <= 6);
    }

    public void testTallerSeriesDrawsTallerBar() {
        // Each series has one category, so each series colour marks exactly one bar.
        assertBarsInProportion(false, new double[][]{{10}, {30}});
    }

    /**
     * If the bars started at the axis minimum instead of at 0, the values 10 and 30 would give
     * lengths of 15 and 35 units and the three-to-one check would fail.
     */
    public void testHorizontalBarsRunFromZeroWhenTheAxisStartsBelowIt() {
        // the third series makes the value axis start below 0
        assertBarsInProportion(true, new double[][]{{10}, {30}, {-5}});
    }

    public void testSwitchingToLinesKeepsLegendAndDrawsLines() {
        Chart chart = ChartFactory.createBar2DChart(false, false, false);
        // Legend position 1 is set on the bar plot so it can be checked on the line plot after
        // switchPlot.
        chart.getPlot().getLegend().setPosition(1);
        chart.switchPlot(new com.fr.chart.plot.LinePlot());
        assertEquals(1, chart.getPlot().getLegend().getPosition());
        // bars have no line; a line plot draws its series with style 1
        assertEquals(1, chart.getPlot().getDataSeriesCollection().getLineStyle(0));
        ChartGlyph glyph = chart.createGlyph(data(SMALL), W, H);
        BufferedImage img = (BufferedImage) glyph.toImage(W, H);
        // the legend sits above the plot
        assertTrue(glyph.getLegendGlyph().getBounds().getMaxY() <= glyph.getPlotGlyph().getBounds().getY() + 1);
        int c0 = chart.getPlot().getDataSeriesCollection().getColor(0).getRGB();
        // Series 0's colour must span more than W / 2 = 200 pixels across, as a line running
        // through the four categories does.
        assertTrue(extentOf(img, c0, false) > W / 2);
    }

    public void testChartWrittenAsXmlAndReadBackPaintsTheSame() throws Exception {
        Chart[] charts = new Chart[]{
                ChartFactory.createBar2DChart(false, false, false),
                ChartFactory.createLineChart(false, true, false),
                ChartFactory.createPieChart(10),
                ChartFactory.createStockChart(3),
                // its axes sit one element deeper than the plot's other settings
                ChartFactory.createXYScatterChart(true, true),
        };
        for (int i = 0; i < charts.length; i++) {
            Chart chart = charts[i];
            // A numbered title makes each chart's XML differ, and the title goes through the round
            // trip as part of the pixel comparison.
            chart.setTitle(new Title("T" + i));
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            chart.writeXML(pw);
            pw.flush();
            XMLableReader reader = XMLableReader.createXMLableReader(new StringReader(sw.toString()));
            // A fresh Chart reads the XML, so everything the picture depends on has to come from
            // the written text.
            Chart back = new Chart();
            reader.readXMLObject(back);
            // The plot class has to survive first; the message carries the XML so a failure can be
            // traced.
            assertEquals(sw.toString(), chart.getPlot().getClass(), back.getPlot().getClass());

            // dataFor is applied to both charts, so the restored chart gets its data by the same
            // rule as the original.
            BufferedImage a = render(chart, dataFor(chart));
            BufferedImage b = render(back, dataFor(back));
            for (int x = 0; x < W; x++) {
                for (int y = 0; y < H; y++) {
                    // Pixels are compared exactly, alpha included, so any setting lost through XML
                    // that changes the drawing fails here, and the first differing pixel is
                    // reported.
                    if (a.getRGB(x, y) != b.getRGB(x, y)) {
                        fail(i + ": pixel " + x + "," + y + " differs after XML: " + sw);
                    }
                }
            }
        }
    }

    public void testNamesUnitsBandsAndBorderReadBackAsSaved() throws Exception {
        Chart meter = ChartFactory.createMeterChart();
        MeterStyle style = ((MeterPlot) meter.getPlot()).getMeterStyle();
        // The units, the band label and the collection name hold ampersands, quotes and angle
        // brackets, which must be escaped on writing and restored on reading.
        style.setUnits("kg & \"m\"");
        style.setDialShape(MeterStyle.CHORD);
        MeterInterval band = (MeterInterval) style.getIntervals().get(0);
        band.setLabel("<low> & safe");
        // Half-transparent red checks that alpha is kept, not only the RGB.
        band.setBackgroundColor(new Color(255, 0, 0, 128));
        meter.getPlot().getInfo().setBorderStyle(2);
        ChartCollection cc = new ChartCollection();
        cc.addNamedChart("R&D \"Q1\"", meter);

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The collection's output is wrapped in its XML_TAG element so the reader has a root
        // element to start on.
        pw.print("<" + ChartCollection.XML_TAG + ">");
        cc.writeXML(pw);
        pw.print("</" + ChartCollection.XML_TAG + ">");
        pw.flush();
        ChartCollection back = new ChartCollection();
        XMLableReader.createXMLableReader(new StringReader(sw.toString())).readXMLObject(back);

        assertEquals(sw.toString(), "R&D \"Q1\"", back.getChartName(0));
        MeterPlot plot = (MeterPlot) back.getChart(0).getPlot();
        assertEquals(2, plot.getInfo().getBorderStyle());
        MeterStyle backStyle = plot.getMeterStyle();
        assertEquals("kg & \"m\"", backStyle.getUnits());
        assertEquals(MeterStyle.CHORD, backStyle.getDialShape());
        MeterInterval backBand = (MeterInterval) backStyle.getIntervals().get(0);
        assertEquals("<low> & safe", backBand.getLabel());
        assertEquals(new Color(255, 0, 0, 128), backBand.getBackgroundColor());
    }

    public void testPercentBarsKeepTheirSharesBesideAnEmptyCategory() {
        Chart chart = ChartFactory.createBar2DChart(false, true, true);
        // Worked: category 0 holds 10 and 30, total 40, so the shares are 0.25 and 0.75; category
        // 2 holds 5 and 15, total 20, which gives 0.75 for series 1; category 1 totals 0.
        ChartGlyph glyph = chart.createGlyph(data(new double[][]{{10, 0, 5}, {30, 0, 15}}), W, H);
        // the empty middle category neither spoils the others nor divides by zero
        assertEquals(0.25, glyph.getPlotGlyph().getSeries(0).getDataPoint(0).getValue(), 1e-9);
        assertEquals(0.75, glyph.getPlotGlyph().getSeries(1).getDataPoint(0).getValue(), 1e-9);
        // With a zero total the share must be exactly 0 with no tolerance, so a NaN from 0 / 0
        // would fail this check.
        assertEquals(0, glyph.getPlotGlyph().getSeries(0).getDataPoint(1).getValue(), 0);
        assertEquals(0.75, glyph.getPlotGlyph().getSeries(1).getDataPoint(2).getValue(), 1e-9);
    }

    public void testRadarAndArea3DChartsPaintAnEmptyDataSet() {
        Chart[] charts = new Chart[]{
                ChartFactory.createRadarChart(true, true, false),
                ChartFactory.createArea3DChart(false, false),
                ChartFactory.createArea3DChart(true, false),
        };
        for (int i = 0; i < charts.length; i++) {
            // two series, no categories
            BufferedImage img = render(charts[i], data(new double[][]{{}, {}}));
            assertEquals(W, img.getWidth());
        }
    }

    public void testClonedRadarChartAndGlyphKeepTheirOwnSettings() throws Exception {
        Chart chart = ChartFactory.createRadarChart(true, true, false);
        // Only the copy's radar axis is changed and then the original's is read, so a shared axis
        // object would show red on both.
        Chart copy = (Chart) chart.clone();
        ((RadarPlot) copy.getPlot()).getRadarAxis().setMainGridColor(Color.red);
        assertFalse(Color.red.equals(((RadarPlot) chart.getPlot()).getRadarAxis().getMainGridColor()));

        RectangleGlyph glyph = new RectangleGlyph();
        ((RectangleGlyph) glyph.clone()).getInfo().setBorderColor(Color.red);
        assertFalse(Color.red.equals(glyph.getInfo().getBorderColor()));
    }
}
