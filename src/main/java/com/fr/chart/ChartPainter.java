package com.fr.chart;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.NO;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.plot.DataPoint;
import com.fr.chart.plot.DataSeries;
import com.fr.report.FloatElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.PaintUtils;
import com.fr.report.js.JavaScript;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.js.ReportletHyperlink;
import com.fr.report.js.WebHyperlink;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * A Chart object defines two-dimensional chart display. 
 */
public class ChartPainter extends ChartLayout
{
	/**
	 * Holds name/glyph pairs in insertion order, and that order is the index used by every getter.
	 * Names are not checked, so the same name can appear more than once.
	 */
	private List nameObjectList = new ArrayList();

	/**
	 * Add a glyph to display.
	 * <p> this is used for chart which will display only one glyph at a time
	 * <p> by name "Default" 
	 *  
	 *  @param glyph the chart glyph to display.
	 */
	public void addGlyph(ChartGlyph glyph)
	{
		// Each call appends another entry named "Default"; earlier ones are not replaced.
		this.addNamedGlyph("Default", glyph);
	}

	/**
	 * Add a named glyph to display.
	 * <p> chart can allow to hold several diifferent chart glyphs
	 *  
	 *  @param name the name of adding chart.
	 *  @param glyph the chart glyph to display.
	 */
	public void addNamedGlyph(String name, ChartGlyph glyph)
	{
		this.nameObjectList.add(new NO(name, glyph));
	}

	/**
	 * Return the number of chart glyph.
	 *  
	 *  @return the number of chart glyph.
	 */
	public int getGlyphSize()
	{
		return this.nameObjectList.size();
	}

	/**
	 * Return the glyph name as the specified index at present.
	 *  
	 *  @param index the index of chart glyph.
	 *  @return the glyph name as the specified index at present.
	 */
	public String getGlyphName(int index)
	{
		return ((NO) this.nameObjectList.get(index)).getName();
	}

	/**
	 * Return the glyph as the specified index .
	 *  
	 *  @param index the index of chart glyph.
	 *  @return the chart glyph as the specified index.
	 */
	public ChartGlyph getGlyph(int index)
	{
		return (ChartGlyph) ((NO) this.nameObjectList.get(index)).getObject();
	}

	/**
	 * Remove all the glyphs in chart at present.
	 */
	public void removeAllGlyphs()
	{
		this.nameObjectList.clear();
	}
	
	/**
	 * Paint the chart.
	 *  
	 *  @param g the specified Graphics2D.
	 *  @param w the layout width of graph.
	 *  @param h the layout height of graph.
	 *  @param style the cell style.
	 */
	public void paint(Graphics g, int w, int h, Style style)
	{
		if (this.getGlyphSize() > 0)
		{
			// Clamps the selected index into [0, size - 1], so with 3 glyphs a selection of 5
			// paints glyph 2 and -1 paints glyph 0.
			ChartGlyph glyph = this.getGlyph(Math.min(Math.max(0, this.getSelectedIndex()), this.getGlyphSize() - 1));
			glyph.resize(w, h);
			glyph.draw(g);
		}
	}

	/**
	 * Paint the chart used at form.
	 *  
	 *  @param floatElement the report float element.
	 *  @param glyph the selected glyph.
	 *  @param w the layout width of graph.
	 *  @param h the layout height of graph.
	 */
	public Image paint4Float(FloatElement floatElement, ChartGlyph glyph, int w, int h) 
	{
		BufferedImage bi = GraphHelper.createBufferedImage(w, h, 6);
		Graphics2D g2 = bi.createGraphics();
		g2.setPaint(Color.white);
		
		// Background, glyph and border all use w - 1 by h - 1, so a 100x50 image is painted as
		// 99x49 and the right and bottom edges land on the last pixel row and column.
		PaintUtils.paintBackground(g2, floatElement.getStyle(), w - 1, h - 1);
		if (glyph != null)
		{
			glyph.resize(w - 1, h - 1);
			glyph.draw(g2);
		}
		// to paint border, override the content,border for decision is show according to style.
		PaintUtils.paintBorder(g2,  floatElement.getStyle(), w - 1, h - 1);
		
		bi.flush();
		g2.dispose();
    
		return bi;
	}

	/**
	 * Paint a specified Tag of the graph.
	 *  
	 *  @param repo the web repository.
	 *  @param w the layout width of graph.
	 *  @param h the layout height of graph.
	 *  @param style the cell style.
	 *  @param tag the specified tag used to fill in HTML.
	 */
	public void paintTag(Repository repo, int w, int h, Style style, Tag tag)
	{
		this.paintTag(repo, w, h, style, tag, null);
	}

	/**
	 * Paint a specified Tag of the graph used in form.
	 *  
	 *  @param repo the web repository.
	 *  @param w the layout width of graph.
	 *  @param h the layout height of graph.
	 *  @param style the cell style.
	 *  @param tag the specified tag used to fill in HTML.
	 *  @param ele the float element of graph.
	 */
	public void paintTag(Repository repo, int w, int h, Style style, Tag tag, FloatElement ele)
	{
		// Exactly one glyph becomes a plain image tag and several become a JSON widget attribute;
		// with no glyphs the tag is left untouched.
		if (this.getGlyphSize() == 1)
		{
			Image img = null;
			
			ChartGlyph glyph = this.getGlyph(0);
			if (ele == null)
			{
				// Outside a form the whole painter is rendered through the cell path; inside a
				// form only this glyph is painted over the float element's style.
				img = CellUtils.value2Image(this, style, w, h);
			}
			else
			{
				//for form element.
				img = paint4Float(ele, glyph, w, h);
			}
			
			Tag temp = repo.checkoutImageTag(img, w, h);
			tag.sub(temp);
			
			// The image's usemap and the map's name and id share one key derived from the plot's
			// hash code, which links the areas to this image.
			if (glyph.getHotHyperlink() != null && glyph.getPlotGlyph() != null)
			{
				// Have hotlink. 
				String key = "chart_hotmap_" + glyph.getPlotGlyph().hashCode();
				temp.attr("usemap", "#" + key);
				tag.sub(this.decorate4Hotlink(glyph, key, repo));
			}
		}
		else if (this.getGlyphSize() > 1)
		{
			// Each item carries name and url, plus usemap and mapHtml only when the glyph has a
			// hotlink.
			JSONObject js = new JSONObject();
			try
			{
				JSONArray items = new JSONArray();
				for (int i = 0, size = this.getGlyphSize(); i < size; i++)
				{
					JSONObject item = new JSONObject();
					item.put("name", this.getGlyphName(i));

					ChartGlyph glyph = this.getGlyph(i);
					Image img = null;
					if (ele == null)
					{
						img = glyph.toImage(w, h);
					}
					else
					{
						img = paint4Float(ele, glyph, w, h);
					}
					item.put("url", repo.checkoutImage(img));

					if (glyph.getHotHyperlink() != null && glyph.getPlotGlyph() != null)
					{
						// Have hotlink. 
						String key = "chart_hotmap_" + glyph.getPlotGlyph().hashCode();
						item.put("usemap", "#" + key);
						item.put("mapHtml", this.decorate4Hotlink(glyph, key, repo).toHtml());
					}
					items.put(item);
				}
				if (ele != null)
				{
					js.put("isfloat", true);
				}
				js.put("items", items);
				js.put("type", "simplechart");
				js.put("chartWidth", w);
				js.put("chartHeight", h);
			}
			catch (JSONException e)
			{
				// After a JSON failure the widget attribute is still written with whatever was put
				// before it.
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
			tag.attr("widget", js.toString());
		}
	}
	
	/**
	 * Decorate the chart with hyperlink.
	 *  
	 *  @param glyph the specified chart glyph.
	 *  @param key the specified hotly key string.
	 *  @param repo the web repository.
	 */
	private Tag decorate4Hotlink(ChartGlyph glyph, String key, Repository repo)
	{
		NameJavaScriptGroup group = glyph.getHotHyperlink();
		PlotGlyph plot = glyph.getPlotGlyph();
		Tag tag = new Tag("map");
		tag.attr("name", key);
		tag.attr("id", key);

		// Add an onclick to every <area>.
		for (int i = 0, idx = 0, size = plot.getSeriesSize(); i < size; i++)
		{
			DataSeries ds = plot.getSeries(i);
			for (int j = 0; j < ds.getDataPointCount(); j++)
			{
				DataPoint dp = ds.getDataPoint(j);
				try {
					// A fresh copy per data point lets formula parameters be replaced by this
					// point's values without touching the glyph's own group. If cloning fails, the
					// rest of this series gets no areas and the next series continues.
					group = (NameJavaScriptGroup) glyph.getHotHyperlink().clone();
				} catch (CloneNotSupportedException e) {
					break;
				}
				int count = group.size();
				for(int k=0; k<count; k++)
				{
					JavaScript js = group.getNameHyperlink(k).getJavaScript();
					if(js instanceof ReportletHyperlink)
					{
						ReportletHyperlink rlk = (ReportletHyperlink)js;
						Parameter[] parameters = rlk.getParameters();
						if(parameters != null){
							for (int paramIdx = 0; paramIdx < parameters.length; paramIdx++) {
								Parameter parameter = parameters[paramIdx];
								Object parameterValue = parameter.getValue();
								if (parameterValue instanceof Formula) {
									try {									
										Calculator cal = Calculator.createCalculator();
										String content = ((Formula) parameterValue).getContent();
										// A leading "=" marks a formula and is removed before
										// evaluation.
										if (content.startsWith("=")) {
											// Access formula.
											content = content.substring(1);
										}
										// Reportlet links see CATEGORY, SERIES and VALUE, while
										// web links below see CategoryName, SeriesName and Value;
										// formulas must use the names for their link type.
										cal.set("CATEGORY", dp.getCategoryName());
										cal.set("SERIES", dp.getSeriesName());
										cal.set("VALUE", new Double(dp.getValue()));
										Object textValue = cal.eval(content);
										parameter.setValue(textValue);
									} catch (Exception e1) {
										//任何一个单元格计算出错,都认为出错
										throw new RuntimeException("error happens at calculating formula", e1);
									}
								}
							}
						}
						
					}
					// web link
					if(js instanceof WebHyperlink){
						WebHyperlink whk = (WebHyperlink)js;
						Parameter[] parameters = whk.getParameters();
						if(parameters == null){
							// A web link without parameters moves on to the next hyperlink in the
							// group.
							continue;
						}
						for (int paramIdx = 0; paramIdx < parameters.length; paramIdx++) {
							Parameter parameter = parameters[paramIdx];
							Object parameterValue = parameter.getValue();
							if (parameterValue instanceof Formula) {
								try {									
									Calculator cal = Calculator.createCalculator();
									String content = ((Formula) parameterValue).getContent();
									if (content.startsWith("=")) {
										// Access formula.
										content = content.substring(1);
									}
									cal.set("CategoryName", dp.getCategoryName());
									cal.set("SeriesName", dp.getSeriesName());
									cal.set("Value", new Double(dp.getValue()));
									Object textValue = cal.eval(content);
									parameter.setValue(textValue);
								} catch (Exception e1) {
									//任何一个单元格计算出错,都认为出错
									throw new RuntimeException("error happens at calculating formula", e1);
								}
							}
						}

					}
				}
				String text = dp.toString();
				// Areas can be null here; such points get no area and use no id.
				Tag area = dp.getImageMapAreaTag(glyph);

				// current mode, the "area" can be null
				if (area != null)
				{
					tag.sub(area);
					area.attr("id", idx++ + "");
					area.attr("alt", CodeUtils.htmlEncode(text));

					try
					{
						// The onclick carries this point's copy of the group, with parameters
						// already evaluated.
						area.attr("onclick", "FR.doHyperlink(event||window.event, "
								+ HTMLWriterUtils.writeJSLinkContent(group, repo) + ")");
					}
					catch (JSONException e)
					{
						// the link content could not be written, leave the area without onclick
						FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
					}
				}
			}
		}

		return tag;
	}

	/**
	 * Create a clone.
	 *  
	 *  @return the clone object.
	 *  @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException
	{
		ChartPainter painter = (ChartPainter) super.clone();
		// The list is rebuilt and every glyph cloned, so the copy can be resized and drawn without
		// affecting this painter.
		if (this.nameObjectList != null)
		{
			painter.nameObjectList = new ArrayList();
			for (int i = 0, len = this.getGlyphSize(); i < len; i++)
			{
				painter.nameObjectList.add(
						new NO(getGlyphName(i), (ChartGlyph) this.getGlyph(i).clone()));
			}
		}
		return painter;
	}
}
