/*
 * Holds a chart's title, plot and hotspot hyperlink group, on top of the general info and
 * predefined bounds kept by ChartModule. createGlyph combines the chart with a ChartData to build
 * a ChartGlyph of the requested size. switchPlot replaces the plot while carrying the legend,
 * info, bounds and series over from the previous plot. writeXML wraps the plot in a Plot element
 * whose class attribute readXML later uses to build the plot by reflection. clone copies the
 * title, plot and hyperlink group rather than sharing them.
 */
package com.fr.chart;

import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.plot.Bar2DPlot;
import com.fr.chart.plot.LinePlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RadarPlot;
import com.fr.data.ChartData;
import com.fr.report.js.NameJavaScriptGroup;

import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.logging.Level;

/**
 * 报表单元格/块中的Chart设置类.
 */
public class Chart extends ChartModule {

	private static final long serialVersionUID = 1L;
	
	public static final String XML_TAG = "Chart";
	
	private Title title;
	private Plot plot;

	private NameJavaScriptGroup nameHyperlinkGroup;
	
	/**
	 * 构造函数.
	 */
	public Chart() {
		// Passes a null plot, so a chart made this way has no plot until setPlot, switchPlot or
		// readXML supplies one; writeXML and clone both skip a null plot.
		this(null);
	}

	public Chart(Plot plot) {
		this.plot = plot;
	}


	/**
	 * 获得图表标题.
	 * 
	 * @return 标题信息
	 */
	public Title getTitle() {
		return title;
	}

	/**
	 * 设置图表的标题.
	 * 
	 * @param title
	 *            标题
	 */
	public void setTitle(Title title) {
		this.title = title;
	}

	/**
	 * 获取Plot.
	 * 
	 * @return Plot对象
	 * 
	 */
	public Plot getPlot() {
		return plot;
	}

	/**
	 * 设置Plot对象.
	 * 
	 * @param plot
	 *            Plot对象
	 * 
	 */
	public void setPlot(Plot plot) {
		this.plot = plot;
	}
	
	/**
	 * 设置图表热点链接参数
	 * @param nameHyperlinkGroup 图表热点链接参数
	 */
	public void setHotHyperlink(NameJavaScriptGroup nameHyperlinkGroup) {
		this.nameHyperlinkGroup = nameHyperlinkGroup;
	}
	
	/**
	 * 获得图表热点链接参数
	 *
	 * @return 图表热点链接参数
	 */			
	public NameJavaScriptGroup getHotHyperlink() {
		return this.nameHyperlinkGroup;
	}

	/**
	 * 图表对象产生可以呈现图表对象的ChartGlyph对象.
	 * 
	 * @param data
	 *            数据数组
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @return ChartGlyph图表外观对象
	 */
	public ChartGlyph createGlyph(ChartData data, int width, int height) {
		ChartGlyph glyph = new ChartGlyph(this, data);
		// The bounds start at the origin, so the glyph is laid out in its own space of width by
		// height; refreshGlyphElement runs only after bounds and info are set.
		glyph.setBounds(new Rectangle(0, 0, width, height));
		glyph.setInfo(this.getInfo());

		glyph.refreshGlyphElement();

		return glyph;
	}

	public void switchPlot(Plot newPlot) {
		Plot oldPlot = getPlot();
		// With no previous plot, the new plot keeps its own legend, info, bounds and series.
		if (oldPlot != null) {
			newPlot.setLegend(oldPlot.getLegend());
			newPlot.setInfo(oldPlot.getInfo());
			newPlot.setPredefinedBounds(oldPlot.getPredefinedBounds());
			newPlot.setDataSeriesCollection(oldPlot.getDataSeriesCollection());
		}

		// The line and radar checks run in this order, so the last matching rule wins: switching
		// LinePlot to RadarPlot first sets style 0 (leaving line), then 1 (entering radar), ending
		// at 1; RadarPlot to LinePlot ends at 0.
		if (newPlot instanceof LinePlot && !(oldPlot instanceof LinePlot)) {
			newPlot.getDataSeriesCollection().setDefaultLineStyle((byte) 1);
		}
		if (oldPlot instanceof LinePlot && !(newPlot instanceof LinePlot)) {
			newPlot.getDataSeriesCollection().setDefaultLineStyle((byte) 0);
		}

		if (newPlot instanceof RadarPlot && !(oldPlot instanceof RadarPlot)) {
			newPlot.getDataSeriesCollection().setDefaultLineStyle((byte) 1);
		}

		if (oldPlot instanceof RadarPlot && !(newPlot instanceof RadarPlot)) {
			newPlot.getDataSeriesCollection().setDefaultLineStyle((byte) 0);
		}

		this.setPlot(newPlot);
	}

	public void readXML(XMLableReader reader) {
		// Called once per node; the super call handles GI and Bounds, and this method handles
		// Title, Plot and hyperlink tags.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Title")) {
				title = new Title();
				reader.readXMLObject(title);
			} else if (tagName.equals("Plot")) {
				String className;
				// A Plot element without a class attribute is not read, and the current plot stays
				// as it was.
				if ((className = reader.getAttr("class")) != null) {
					try {
						Class plotClass = FRCoreContext.classForName(className);
						plot = (Plot) plotClass.newInstance();
					} catch (Exception e) {
						// If the named class cannot be loaded or instantiated, a Bar2DPlot is used
						// instead and the element content is still read into it.
						plot = new Bar2DPlot();
						FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
					}
					reader.readXMLObject(plot);
				}
			} else if ("NameJavaScriptGroup".equals(tagName)
					|| "NameJavaScriptGroup".equals(tagName)
					|| "NameHyperlinks".equals(tagName) 
					|| "HyperlinkMap".equals(tagName)) {
				// Each of these tag names is read into a fresh group that replaces any current
				// one.
				nameHyperlinkGroup = new NameJavaScriptGroup();
				reader.readXMLObject(nameHyperlinkGroup);
				this.setHotHyperlink(nameHyperlinkGroup);
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// The runtime class name is written so that a subclass can be named in the file.
		writer.print("<" + XML_TAG + " class=\"" + this.getClass().getName() + "\">");

		// The general info and bounds are written before the title, plot and hyperlinks, inside
		// the Chart element.
		super.writeXML(writer);

		if (title != null) {
			title.writeXML(writer);
		}

		if (plot != null) {
			writer.print("<Plot class=\"");
			writer.print(plot.getClass().getName());
			writer.println("\">");
			plot.writeXML(writer);
			writer.println("</Plot>");
		}
		
		if (this.nameHyperlinkGroup != null) {
			nameHyperlinkGroup.writeXML(writer);
		}
		
		writer.println("</" + XML_TAG + ">");
	}

	public Object clone() throws CloneNotSupportedException {
		// The super clone copies the general info; the title, plot and hyperlink group are cloned
		// here so the copy can be edited without affecting this chart.
		Chart chart = (Chart) super.clone();
		if (title != null) {
			chart.title = (Title) title.clone();
		}
		if (plot != null) {
			chart.plot = (Plot) plot.clone();
		}
		
		if (nameHyperlinkGroup != null) {
			chart.nameHyperlinkGroup = (NameJavaScriptGroup) nameHyperlinkGroup.clone();
		}
		return chart;
	}

}
