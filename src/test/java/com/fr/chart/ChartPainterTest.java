/*
 * Checks what a ChartCollection's painter writes and paints: one chart gives an image tag with a
 * hotlink map, several named charts give a switchable widget, and the collection paints its
 * selected chart into a cell image. The HTML tests paint into a div Tag and search its string with
 * regular expressions. Each HTML assertion passes the HTML as its message, so a failure shows what
 * was written.
 */
package com.fr.chart;

import com.fr.base.Style;
import com.fr.base.core.html.Tag;
import com.fr.data.ChartData;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.js.WebHyperlink;
import com.fr.web.Repository;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

public class ChartPainterTest extends TestCase {

    public void testOneChartGivesAnImageWithAHotlinkMapInsideIt() {
        Chart chart = ChartFactory.createBar2DChart(false, false, false);
        chart.setHotHyperlink(new NameJavaScriptGroup(new WebHyperlink("show.html")));
        ChartCollection cc = new ChartCollection();
        cc.addChart(chart);
        // DESIGN_MODEL_CHARTDATA is the built-in sample data, and the count of 12 areas below
        // rests on its shape.
        ChartPainter painter = cc.createChartPainter(ChartData.DESIGN_MODEL_CHARTDATA);

        Tag tag = new Tag("div");
        painter.paintTag(new Repository(null, null), 300, 200, Style.getInstance(), tag);
        String html = tag.toHtml();

        // The captured map name must also appear as a name attribute, which ties the img's usemap
        // to its map element.
        Matcher usemap = Pattern.compile("usemap=\"#(chart_hotmap_\\d+)\"").matcher(html);
        assertTrue(html, html.indexOf("<img") >= 0 && usemap.find());
        assertTrue(html, html.indexOf("name=\"" + usemap.group(1) + "\"") > 0);
        // one area per bar: 4 series by 3 categories, each inside the 300x200 image
        Matcher coords = Pattern.compile("coords=\"(-?\\d+),(-?\\d+),(-?\\d+),(-?\\d+)\"").matcher(html);
        int areas = 0;
        while (coords.find()) {
            areas++;
            for (int i = 1; i <= 4; i++) {
                int v = Integer.parseInt(coords.group(i));
                // Groups 1 and 3 are x values, bounded by the width 300; groups 2 and 4 are y
                // values, bounded by the height 200.
                assertTrue(html, v >= 0 && v <= (i % 2 == 1 ? 300 : 200));
            }
        }
        assertEquals(12, areas);
        // The hyperlink set on the chart shows up in the output as an FR.doHyperlink call.
        assertTrue(html, html.indexOf("FR.doHyperlink") > 0);
    }

    public void testSeveralChartsGiveASwitchableWidget() {
        ChartCollection cc = new ChartCollection();
        cc.addNamedChart("bars", ChartFactory.createBar2DChart(false, false, false));
        cc.addNamedChart("pie", ChartFactory.createPieChart(0));
        Tag tag = new Tag("div");
        cc.createChartPainter(ChartData.DESIGN_MODEL_CHARTDATA).paintTag(new Repository(null, null), 300, 200,
                Style.getInstance(), tag);
        String html = tag.toHtml();
        assertTrue(html, html.indexOf("simplechart") > 0);
        // Both chart names must appear in the HTML, one for each chart the widget can switch to.
        assertTrue(html, html.indexOf("bars") > 0 && html.indexOf("pie") > 0);
    }

    public void testCollectionPaintsItsSelectedChartIntoACell() {
        ChartCollection cc = new ChartCollection();
        cc.addNamedChart("bars", ChartFactory.createBar2DChart(false, false, false));
        cc.addNamedChart("pie", ChartFactory.createPieChart(0));
        // Index 1 selects the pie, so paint must draw it and not the bars.
        cc.setSelectedIndex(1);
        BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        cc.paint(g, 200, 150, Style.getInstance());
        g.dispose();
        // the pie's first slice colour is painted somewhere in the cell
        int red = chartColor(cc.getChart(1), 0);
        boolean found = false;
        for (int x = 0; x < 200 && !found; x++) {
            for (int y = 0; y < 150 && !found; y++) {
                // Alpha is masked off so only RGB is compared, and the loops stop at the first
                // matching pixel.
                found = (img.getRGB(x, y) & 0xFFFFFF) == red;
            }
        }
        assertTrue(found);
    }

    /**
     * Returns the RGB of the series colour at index i in the chart's plot, with alpha masked off,
     * for comparing with pixels.
     */
    private static int chartColor(Chart chart, int i) {
        return chart.getPlot().getDataSeriesCollection().getColor(i).getRGB() & 0xFFFFFF;
    }
}
