/*
 * Builds a stock chart plot that turns chart data into glyphs: a category axis, a price axis and,
 * for the two volume subtypes, a volume axis, then price markers, volume bars, open/close bars and
 * high-low lines. The subtype fixes how many series are expected and which series index holds
 * volume, open, high, low and close. createAxisChildren must run before refreshAxisBounds and
 * refresSeriesChildren, because both read the axis glyph fields it creates and place every value
 * through them. The subtype and styling fields round-trip through writeXML and readXML using
 * matching element names, with colors stored as signed ARGB integers.
 */
package com.fr.chart.plot;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.IntervalColorBackground;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.core.LineGlyph;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.chart.marker.DowJonesMarker;
import com.fr.chart.marker.Marker;
import com.fr.data.ChartData;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

/**
 * This class defines a Stock plot.
 */
public class StockPlot extends Plot
{
	private static final long  serialVersionUID = 1L;
	//HighLowClose 的type
	public static final int HIGH_LOW_CLOSE = 0 ;
	//OpenHighLowClose 的type
	public static final int OPEN_HIGH_LOW_CLOSE = 1 ;
	//VolumeHighLowClose 的type
	public static final int VOLUME_HIGH_LOW_CLOSE = 2 ;
	//VolumeOpenHighLowClose 的type
	public static final int VOLUME_OPEN_HIGH_LOW_CLOSE = 3 ;
	//图表类型
	private int subType = HIGH_LOW_CLOSE ;
	//首先是category轴设置
	private CategoryAxis categoryAxis = new CategoryAxis();
	/**
	 * Rebuilt on each createAxisChildren call and then used to place every point horizontally; it
	 * stays null until that call runs.
	 */
	private CategoryAxisGlyph categoryAxisGlyph = null;
	//同样影响到刻度显示的是ValueAxisVolume
	private ValueAxis volumeAxis = new ValueAxis();
	/**
	 * Only created for the two volume subtypes; createAxisChildren resets it to null for the
	 * others, so code that reads it checks the subtype first.
	 */
	private ValueAxisGlyph volumeAxisGlyph = null;
	//还有ValueAxisPrice
	private ValueAxis priceAxis = new ValueAxis();
	/**
	 * Maps price values, and never volume, to vertical positions for markers, high-low lines and
	 * open/close bars.
	 */
	private ValueAxisGlyph priceAxisGlyph = null;
	//之后图表外观设置
	
	//close
	private int closeLineStyle = 0;
	/**
	 * Written as the signed ARGB integer from getRGB and read back with the alpha flag set, so
	 * transparency survives a save and load; the same holds for every color field here.
	 */
	private Color closeLineColor = Color.black;
	
	//marker
	private Marker closeMarker = new DowJonesMarker();
	
	//HighLow
	private int highLowLineStyle = 1;
	private Color highLowLineColor = Color.black;
	
	//UpBar，style，color，Background
	private int upBarBorderLineStyle = 1;
	private Color upBarBorderLineColor = Color.black;
	/**
	 * Fill for the open/close bar when the close is above the open.
	 */
	private Background upBarBackground = ColorBackground.getInstance(Color.GREEN);
	
	//DownBar
	private int downBarBorderLineStyle = 1;
	private Color downBarBorderLineColor = Color.BLACK;
	/**
	 * Fill for the open/close bar when the close is at or below the open, so an unchanged category
	 * also uses this fill.
	 */
	private Background downBarBackground = ColorBackground.getInstance(Color.RED);
	
	//bg
	private boolean bgStagger = false ;
	/**
	 * Stripe color, applied only when bgStagger is true at refreshAxisBounds time.
	 */
	private Color bgColor = Color.white;
	
	/**
	 * 构造函数
	 */
	public StockPlot()
	{
		//设置默认轴显示的位置
		this.categoryAxis.setPosition(3);
		// The price axis position is also copied to the striped background's position in
		// refreshAxisBounds.
		this.priceAxis.setPosition(2);
		// The default alpha set next is applied to every marker and volume bar shape built in
		// refresSeriesChildren.
		this.volumeAxis.setPosition(4);
		//Alpha为0.5
		this.getDataSeriesCollection().setDefaultAlpha(0.5f);
	}
	
	/**
	 * 画图时，bounds的默认边界
	 */
	public Insets createOuterIntsets()
	{
		// Insets take top, left, bottom, right, so the plot keeps 10 units at the top and 20 on
		// each other side.
		return new Insets(10, 20, 20, 20);
	}

	public boolean match4GUI(Plot plot)
	{
		// Two stock plots match only if the superclass check passes and their subtypes are equal;
		// the && keeps the cast from running when the superclass check fails.
		return super.match4GUI(plot) && ((StockPlot) plot).getSubType() == this.getSubType();
	}
	
	/**
	 * 图表的类型
	 */
	public int getSubType()
	{
		return subType;
	}

	/**
	 * Changing the subtype changes the series count refresSeriesChildren accepts and whether the
	 * next createAxisChildren builds a volume axis.
	 */
	public void setSubType(int subType)
	{
		this.subType = subType;
	}

	public CategoryAxis getCategoryAxis()
	{
		return categoryAxis;
	}

	public void setCategoryAxis(CategoryAxis categoryAxis)
	{
		this.categoryAxis = categoryAxis;
	}

	public ValueAxis getVolumeAxis()
	{
		return volumeAxis;
	}

	public void setVolumeAxis(ValueAxis volumeAxis)
	{
		this.volumeAxis = volumeAxis;
	}

	public ValueAxis getPriceAxis()
	{
		return priceAxis;
	}

	public void setPriceAxis(ValueAxis priceAxis)
	{
		this.priceAxis = priceAxis;
	}

	public int getHighLowLineStyle()
	{
		return highLowLineStyle;
	}

	public void setHighLowLineStyle(int highLowLineStyle)
	{
		this.highLowLineStyle = highLowLineStyle;
	}

	public Color getHighLowLineColor()
	{
		return highLowLineColor;
	}

	public void setHighLowLineColor(Color highLowLineColor)
	{
		this.highLowLineColor = highLowLineColor;
	}

	public int getCloseLineStyle()
	{
		return closeLineStyle;
	}

	public void setCloseLineStyle(int closeLineStyle)
	{
		this.closeLineStyle = closeLineStyle;
	}

	public Color getCloseLineColor()
	{
		return closeLineColor;
	}

	public void setCloseLineColor(Color closeLineColor)
	{
		this.closeLineColor = closeLineColor;
	}

	public Marker getCloseMarker()
	{
		return closeMarker;
	}

	public void setCloseMarker(Marker closeMarker)
	{
		this.closeMarker = closeMarker;
	}

	public int getUpBarBorderLineStyle()
	{
		return upBarBorderLineStyle;
	}

	public void setUpBarBorderLineStyle(int upBarBorderLineStyle)
	{
		this.upBarBorderLineStyle = upBarBorderLineStyle;
	}

	public Color getUpBarBorderLineColor()
	{
		return upBarBorderLineColor;
	}

	public void setUpBarBorderLineColor(Color upBarBorderLineColor)
	{
		this.upBarBorderLineColor = upBarBorderLineColor;
	}

	public Background getUpBarBackground()
	{
		return upBarBackground;
	}

	public void setUpBarBackground(Background upBarBackground)
	{
		this.upBarBackground = upBarBackground;
	}

	public int getDownBarBorderLineStyle()
	{
		return downBarBorderLineStyle;
	}

	public void setDownBarBorderLineStyle(int downBarBorderLineStyle)
	{
		this.downBarBorderLineStyle = downBarBorderLineStyle;
	}

	public Color getDownBarBorderLineColor()
	{
		return downBarBorderLineColor;
	}

	public void setDownBarBorderLineColor(Color downBarBorderLineColor)
	{
		this.downBarBorderLineColor = downBarBorderLineColor;
	}

	public Background getDownBarBackground()
	{
		return downBarBackground;
	}

	public void setDownBarBackground(Background downBarBackground)
	{
		this.downBarBackground = downBarBackground;
	}

	/**
	 * 获取轴上volume的最大值
	 */
	private double getMaxVolumeValue(ChartData data)
	{
		// Only the two volume subtypes carry volume, in series 0; every other subtype gets 0.
		if(this.subType != VOLUME_HIGH_LOW_CLOSE && this.subType != VOLUME_OPEN_HIGH_LOW_CLOSE)
			return 0.0d;
		
		// Starting at 0 means the result is never negative: if every volume is negative the
		// maximum stays 0.
		double maxValue = 0.0d;
		 for (int i = 0, count = data.getCategoryLabelCount(); i < count; i++)
		 {
			 // Series 0 holds volume in both volume layouts, so only that row is scanned across
			 // all categories.
			 maxValue = data.getValueAt(0, i).doubleValue() > maxValue ? 
					 				data.getValueAt(0, i).doubleValue() : maxValue ;
		 }
		// Ten percent headroom above the largest volume; volumes 200, 500 and 300 give 500, and an
		// axis maximum of 550.
		return maxValue * 1.1 ;
	}
	
	/**
	 * 获取轴上Price的最大值
	 */
	private double getMaxPriceValue(ChartData data)
	{
		// Without a volume series every series is a price, so getMaxValueFromData is used as it
		// stands, without the 1.1 factor.
		if(this.subType != VOLUME_HIGH_LOW_CLOSE && this.subType != VOLUME_OPEN_HIGH_LOW_CLOSE)
			return this.getMaxValueFromData(data);
		double maxValue = 0.0d;
		 for (int i = 0, count = data.getCategoryLabelCount(); i < count; i++)
		 {
			 // Starting at series 1 skips the volume row, so large volumes do not stretch the
			 // price axis.
			 for(int j = 1 , seriesCount = data.getSeriesCount(); j < seriesCount ; j++)
			 {
				 maxValue = data.getValueAt(j, i).doubleValue() > maxValue ? 
		 				data.getValueAt(j, i).doubleValue() : maxValue ;
			 }
		 }
		// Example: prices peaking at 15 across all price series give 15 * 1.1 = 16.5.
		return maxValue * 1.1 ;
	}
	
	/**
	 * 数据设置的异常提示信息
	 */
	private String getDataErrorText(int subType)
	{
		// Lists the series order the current subtype expects; refresSeriesChildren shows this text
		// in place of the chart when the series count does not fit.
		StringBuffer temp = new StringBuffer("Error! To create this stock chart, arrange your chart data in this order: ");
		// HIGH_LOW_CLOSE adds nothing; for VOLUME_OPEN_HIGH_LOW_CLOSE the text ends with volume
		// traded, opening price, high price, low price, closing price.
		if(subType != HIGH_LOW_CLOSE)
		{
			if(subType == OPEN_HIGH_LOW_CLOSE)
			{
				temp.append(" opening price,");
			}
			else if(subType == VOLUME_HIGH_LOW_CLOSE)
			{
				temp.append(" volume traded,");
			}
			else if(subType == VOLUME_OPEN_HIGH_LOW_CLOSE)
			{
				temp.append(" volume traded, opening price,");
			}
		}
		temp.append(" high price, low price, closing price.");
		return temp.toString();
	}
	
	/**
	 * 设置全局背景是否条纹化
	 */
	public void setBgStagger(boolean stagger)
	{
		this.bgStagger = stagger;
	}
	
	/**
	 * 获取全局背景是否条纹化
	 */
	public boolean getBgStagger()
	{
		return this.bgStagger;
	}
	
	/**
	 * 设置全局背景颜色
	 */
	public void setBgColor(Color color)
	{
		this.bgColor = color;
	}
	
	/**
	 * 获取全局背景的颜色
	 */
	public Color getBgColor()
	{
		return this.bgColor;
	}

	/**
	 * 读取 XML 流
	 */
	public void readXML(XMLableReader reader)
	{
		// The superclass reads its own nodes first; this method handles only the stock-specific
		// tags below, and any other tag name passes through unchanged.
		super.readXML(reader);
		
		if(reader.isChildNode())
		{
			String name = reader.getTagName();
			if("Type".equals(name))
			{
				String value = null ;
				// A missing value attribute keeps the current subtype; a non-numeric one throws
				// NumberFormatException from parseInt.
				if((value = reader.getAttr("value")) != null)
					this.subType = Integer.parseInt(value);
			}
			else if("CategoryAxis".equals(name))
			{
				// The axis sits in an Axis element inside CategoryAxis; only that inner tag
				// replaces the field, with a freshly read CategoryAxis.
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader child)
					{
						if(child.getTagName().equals("Axis"))StockPlot.this.categoryAxis = (CategoryAxis)child.readXMLObject(new CategoryAxis());
					}
				});
			}
			else if("PriceAxis".equals(name))
			{
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader child)
					{
						if(child.getTagName().equals("Axis"))
							StockPlot.this.priceAxis = (ValueAxis)child.readXMLObject(new ValueAxis());
					}
				});
			}
			else if("VolumeAxis".equals(name))
			{
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader child)
					{
						if(child.getTagName().equals("Axis"))
							StockPlot.this.volumeAxis = (ValueAxis)child.readXMLObject(new ValueAxis());
					}
				});
			}
			else if("Close".equals(name))
			{
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader child)
					{
						// Attributes and child elements of Close arrive through the same callback,
						// so isAttr separates the style and color pass from the Marker child.
						if(child.isAttr())
						{
							String value = null ;
							if((value = child.getAttr("style")) != null)
								StockPlot.this.closeLineStyle = Integer.parseInt(value);
							// The color attribute holds getRGB output; the true flag keeps its
							// high byte as alpha.
							if((value = child.getAttr("color")) != null)
								StockPlot.this.closeLineColor = new Color(Integer.parseInt(value), true);
						}
						else if(child.isChildNode() && child.getTagName().equals("Marker"))
						{
							// Read through the generic XMLable reader and cast, so the element
							// must describe a Marker.
							StockPlot.this.closeMarker = (Marker)ReportXMLUtils.readXMLable(child);
						}
					}
				});
			}
			else if("HighLow".equals(name))
			{
				// HighLow carries only attributes, matching the self-closing element writeXML
				// produces.
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader child)
					{
						if(child.isAttr())
						{
							String value = null ;
							if((value = child.getAttr("style")) != null)
								StockPlot.this.highLowLineStyle = Integer.parseInt(value);
							if((value = child.getAttr("color")) != null)
								StockPlot.this.highLowLineColor = new Color(Integer.parseInt(value), true);
						}
					}
				});
			}
			else if("UpBar".equals(name))
			{
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader child)
					{
						if(child.isAttr())
						{
							String value = null ;
							if((value = child.getAttr("style")) != null)
								StockPlot.this.upBarBorderLineStyle = Integer.parseInt(value);
							if((value = child.getAttr("color")) != null)
								StockPlot.this.upBarBorderLineColor = new Color(Integer.parseInt(value), true);
						}
						else if(child.isChildNode())
						{
							// Only a Background child is taken; any other child tag inside UpBar
							// is ignored.
							if("Background".equals(child.getTagName()))
								StockPlot.this.upBarBackground = BaseXMLUtils.readBackground(child);
						}
					}
				});
			}
			else if("DownBar".equals(name))
			{
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader child)
					{
						if(child.isAttr())
						{
							String value = null ;
							if((value = child.getAttr("style")) != null)
								StockPlot.this.downBarBorderLineStyle = Integer.parseInt(value);
							if((value = child.getAttr("color")) != null)
								StockPlot.this.downBarBorderLineColor = new Color(Integer.parseInt(value), true);
						}
						else if(child.isChildNode())
						{
							if("Background".equals(child.getTagName()))
								StockPlot.this.downBarBackground = BaseXMLUtils.readBackground(child);
						}
					}
				});
			}
			else if("BG".equals(name))
			{
				String value = null ;
				// Boolean.valueOf treats anything other than a case-insensitive true as false.
				if((value = reader.getAttr("bgStagger")) != null)
					this.setBgStagger(Boolean.valueOf(value));
				if((value = reader.getAttr("color")) != null)
					this.setBgColor(new Color(Integer.parseInt(value), true));
				
			}
		}
	}
	
	/**
	 * 写入XML流
	 */
	public void writeXML(PrintWriter writer)
	{
		super.writeXML(writer);
		
		// Type is always written, whatever the other fields hold.
		writer.print("<Type value=\"" + this.subType +"\"" + "/>");
		
		// Null axes are skipped entirely, so a reader building a new StockPlot then keeps its
		// constructor default for that axis.
		if(this.categoryAxis != null)
		{
			writer.print("<CategoryAxis>");
			this.categoryAxis.writeXML(writer);
			writer.print("</CategoryAxis>");
		}
		
		if(this.priceAxis != null)
		{
			writer.print("<PriceAxis>");
			this.priceAxis.writeXML(writer);
			writer.print("</PriceAxis>");
		}
		
		if(this.volumeAxis != null)
		{
			writer.print("<VolumeAxis>");
			this.volumeAxis.writeXML(writer);
			writer.print("</VolumeAxis>");
		}
		
		// Close is the only element with both attributes and a child, the Marker, which is why its
		// reader checks isAttr and isChildNode separately.
		writer.print("<Close style=\"" + this.closeLineStyle + "\"" +
				" color=\"" + this.closeLineColor.getRGB() + "\"" + ">");
		ReportXMLUtils.writeXMLable(writer, this.closeMarker, "Marker");
		writer.print("</Close>");
		
		writer.print("<HighLow style=\"" + this.highLowLineStyle + "\"" +
				" color=\"" + this.highLowLineColor.getRGB() + "\"" + "/>");
		
		writer.print("<UpBar style=\"" + this.upBarBorderLineStyle + "\"" +
				" color=\"" + this.upBarBorderLineColor.getRGB() + "\"" + ">");
		BaseXMLUtils.writeBackground(writer, this.upBarBackground);
		writer.print("</UpBar>");
		
		writer.print("<DownBar style=\"" + this.downBarBorderLineStyle + "\"" +
				" color=\"" + this.downBarBorderLineColor.getRGB() + "\"" + ">");
		BaseXMLUtils.writeBackground(writer, this.downBarBackground);
		writer.print("</DownBar>");

		// bgStagger is written as true or false, which Boolean.valueOf reads back.
		writer.print("<BG bgStagger=\"" + this.bgStagger + "\"" +
				" color=\"" + this.bgColor.getRGB() + "\"" + "/>");
	}
	
	/**
	 * 从data中刷新子系列节点
	 */
	public void refresSeriesChildren(ChartData data, PlotGlyph plotGlyph)
	{
		// The plot bounds are used only to size the error text when the data does not fit the
		// subtype.
		Rectangle2D bounds = plotGlyph.getBounds();
		
		int seriesCount = plotGlyph.getSeriesSize();
		
		// Accepted counts are 3 for HIGH_LOW_CLOSE, 4 for OPEN_HIGH_LOW_CLOSE and
		// VOLUME_HIGH_LOW_CLOSE, and 5 for VOLUME_OPEN_HIGH_LOW_CLOSE; for example 4 series with
		// HIGH_LOW_CLOSE shows the error.
		if(!((seriesCount == 3 && this.subType == HIGH_LOW_CLOSE) || 
				(seriesCount == 4 && (this.subType == OPEN_HIGH_LOW_CLOSE || this.subType == VOLUME_HIGH_LOW_CLOSE)) ||
				(seriesCount == 5 && this.subType == VOLUME_OPEN_HIGH_LOW_CLOSE)))
		{
			TextGlyph dataError = new TextGlyph(getDataErrorText(this.subType) , new TextAttr());
			// The message covers the whole plot area from its local origin, and the early return
			// means no markers, bars or lines are drawn.
			dataError.setBounds(new Rectangle2D.Double(0, 0, bounds.getWidth(), bounds.getHeight()));
			plotGlyph.addGlyph(dataError);
			return;
		}

		// One high-low segment per category: it starts at the high series point and its end is
		// moved to the low series point, so high must be visited before low, which the outer loop
		// over series index gives.
		Line2D[] line = new Line2D[data.getCategoryLabelCount()];
		for (int i = 0 ; i < seriesCount; i++)
		{
			DataSeries dataSeries = plotGlyph.getSeries(i);
			int pointSize = dataSeries.getDataPointCount();

			for (int j = 0 ; j < pointSize; j++)
			{
				DataPoint dataPoint = dataSeries.getDataPoint(j);
				double value = dataPoint.getValue();
				//high,low,close
				if (this.subType == HIGH_LOW_CLOSE)
				{
					// Half a category is added to the index so the point sits mid-slot; y comes
					// from the price axis.
					Point2D point2d = new Point2D.Double(this.categoryAxisGlyph.getPoint2D(j + 0.5).getX(),
							this.priceAxisGlyph.getPoint2D(value).getY());
					// Series 0 is high here: it opens a zero-length segment at this category, and
					// series 1, low, then moves its end point to form the vertical line.
					if(i == 0)
					{
						line[j] = new Line2D.Double(point2d, point2d);
					}
					else if(i == 1)
					{
						line[j].setLine(line[j].getP1(), point2d);
					}
					// Each price point gets a 10 by 4 rectangle centred on it, colored and
					// bordered from its series settings at the collection's default alpha.
					ShapeGlyph shape = new ShapeGlyph(new Rectangle2D.Double(point2d.getX() - 5,
							point2d.getY() - 2, 10, 4));
					dataPoint.setDrawImpl(shape);
					shape.setBackground(ColorBackground.getInstance(this.getDataSeriesCollection().getColor(i)));
					shape.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
					shape.setBorderStyle(this.getDataSeriesCollection().getLineStyle(i));
					shape.setBorderColor(this.getDataSeriesCollection().getLineColor(i));
				}
				//open,high,low,close 
				else if (this.subType == OPEN_HIGH_LOW_CLOSE)
				{
					Point2D point2d = new Point2D.Double(this.categoryAxisGlyph.getPoint2D(j + 0.5).getX(),
							this.priceAxisGlyph.getPoint2D(value).getY());
					// With open in series 0, high and low shift to series 1 and 2.
					if(i == 1)
					{
						line[j] = new Line2D.Double(point2d, point2d);
					}
					else if(i == 2)
					{
						line[j].setLine(line[j].getP1(), point2d);
					}
					ShapeGlyph shape = new ShapeGlyph(new Rectangle2D.Double(point2d.getX() - 5,
							point2d.getY() - 2, 10, 4));
					dataPoint.setDrawImpl(shape);
					shape.setBackground(ColorBackground.getInstance(this.getDataSeriesCollection().getColor(i)));
					shape.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
					shape.setBorderStyle(this.getDataSeriesCollection().getLineStyle(i));
					shape.setBorderColor(this.getDataSeriesCollection().getLineColor(i));
				}
				//volume,high,low,close 
				else if (this.subType == VOLUME_HIGH_LOW_CLOSE)
				{
					// Series 0 is volume: it is drawn as a 10-wide bar against the volume axis
					// rather than as a price marker.
					if(i == 0)
					{
						Point2D point2d = new Point2D.Double(this.categoryAxisGlyph.getPoint2D(j + 0.5).getX(),
								volumeAxisGlyph.getPoint2D(value).getY());
						// The bar spans from the value's y to the y of zero on the volume axis, so
						// a volume of 0 gives a bar of zero height.
						ShapeGlyph shape = new ShapeGlyph(new Rectangle2D.Double(point2d.getX() - 5,
								point2d.getY(), 10, volumeAxisGlyph.getPoint2D(0).getY() - point2d.getY()));
						dataPoint.setDrawImpl(shape);
						shape.setBackground(ColorBackground.getInstance(this.getDataSeriesCollection().getColor(i)));
						shape.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
						shape.setBorderStyle(this.getDataSeriesCollection().getLineStyle(i));
						shape.setBorderColor(this.getDataSeriesCollection().getLineColor(i));
					}
					else
					{
						// Series 1 to 3 are high, low and close, placed on the price axis.
						Point2D point2d = new Point2D.Double(this.categoryAxisGlyph.getPoint2D(j + 0.5).getX(),
								priceAxisGlyph.getPoint2D(value).getY());
						if(i == 1)
						{
							line[j] = new Line2D.Double(point2d, point2d);
						}
						else if(i == 2)
						{
							line[j].setLine(line[j].getP1(), point2d);
						}
						ShapeGlyph shape = new ShapeGlyph(new Rectangle2D.Double(point2d.getX() - 5,
								point2d.getY() - 2, 10, 4));
						dataPoint.setDrawImpl(shape);
						shape.setBackground(ColorBackground.getInstance(this.getDataSeriesCollection().getColor(i)));
						shape.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
						shape.setBorderStyle(this.getDataSeriesCollection().getLineStyle(i));
						shape.setBorderColor(this.getDataSeriesCollection().getLineColor(i));
					}
				}
				//volume,open,high,low,close 
				else if (this.subType == VOLUME_OPEN_HIGH_LOW_CLOSE)
				{
					// Same volume bar as in VOLUME_HIGH_LOW_CLOSE, sized against the volume axis
					// zero line.
					if(i == 0)
					{
						Point2D point2d = new Point2D.Double(this.categoryAxisGlyph.getPoint2D(j + 0.5).getX(),
								volumeAxisGlyph.getPoint2D(value).getY());
						ShapeGlyph shape = new ShapeGlyph(new Rectangle2D.Double(point2d.getX() - 5,
								point2d.getY(), 10, volumeAxisGlyph.getPoint2D(0).getY() - point2d.getY()));
						dataPoint.setDrawImpl(shape);
						shape.setBackground(ColorBackground.getInstance(this.getDataSeriesCollection().getColor(i)));
						shape.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
						shape.setBorderStyle(this.getDataSeriesCollection().getLineStyle(i));
						shape.setBorderColor(this.getDataSeriesCollection().getLineColor(i));
					}
					else
					{
						Point2D point2d = new Point2D.Double(this.categoryAxisGlyph.getPoint2D(j + 0.5).getX(),
								priceAxisGlyph.getPoint2D(value).getY());
						// Volume and open take series 0 and 1, so high is series 2 and low series
						// 3.
						if(i == 2)
						{
							line[j] = new Line2D.Double(point2d, point2d);
						}
						else if(i == 3)
						{
							line[j].setLine(line[j].getP1(), point2d);
						}
						ShapeGlyph shape = new ShapeGlyph(new Rectangle2D.Double(point2d.getX() - 5,
								point2d.getY() - 2, 10, 4));
						dataPoint.setDrawImpl(shape);
						shape.setBackground(ColorBackground.getInstance(this.getDataSeriesCollection().getColor(i)));
						shape.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
						shape.setBorderStyle(this.getDataSeriesCollection().getLineStyle(i));
						shape.setBorderColor(this.getDataSeriesCollection().getLineColor(i));
					}
				}
			}
		}
		
		//针对Open/Close的上升，下降
		if(this.subType == OPEN_HIGH_LOW_CLOSE || this.subType == VOLUME_OPEN_HIGH_LOW_CLOSE)
		{
			// Open/close bars are read straight from data by category rather than from the data
			// points, using open at index 0 or 1 and close at index 3 or 4 depending on whether
			// volume comes first.
			for (int i = 0,ii = data.getCategoryLabelCount() ; i < ii; i++)
			{
				double openNum = data.getValueAt(this.subType == OPEN_HIGH_LOW_CLOSE ? 0 : 1, i).doubleValue();
				double closeNum = data.getValueAt(this.subType == OPEN_HIGH_LOW_CLOSE ? 3 : 4, i).doubleValue();
				// A rising category, say open 10 and close 12, gets the up bar spanning from the
				// close's y to the open's y; equal or falling values take the down branch.
				if(openNum < closeNum)
				{
					Rectangle2D.Double rect = new Rectangle2D.Double(this.categoryAxisGlyph.getPoint2D(i + 0.5).getX() - 5, 
							this.priceAxisGlyph.getPoint2D(closeNum).getY(), 
							10, this.priceAxisGlyph.getPoint2D(openNum).getY() - this.priceAxisGlyph.getPoint2D(closeNum).getY());
					ShapeGlyph shape = new ShapeGlyph(rect);
					// Bars are added after all point shapes and before the high-low lines.
					plotGlyph.addGlyph(shape);
					shape.setBackground(this.getUpBarBackground());
					shape.setBorderColor(this.getUpBarBorderLineColor());
					shape.setBorderStyle(this.getUpBarBorderLineStyle());
				}
				else
				{
					// Mirror of the up bar with open and close swapped, so the height is y(close)
					// - y(open); an open equal to the close gives a zero-height bar.
					Rectangle2D.Double rect = new Rectangle2D.Double(this.categoryAxisGlyph.getPoint2D(i + 0.5).getX() - 5, 
							this.priceAxisGlyph.getPoint2D(openNum).getY(), 
							10, this.priceAxisGlyph.getPoint2D(closeNum).getY() - this.priceAxisGlyph.getPoint2D(openNum).getY());
					ShapeGlyph shape = new ShapeGlyph(rect);
					plotGlyph.addGlyph(shape);
					shape.setBackground(this.getDownBarBackground());
					shape.setBorderColor(this.getDownBarBorderLineColor());
					shape.setBorderStyle(this.getDownBarBorderLineStyle());
				}
			}
		}
	
		//HighLow线
		for (int i = 0; i < line.length; i++)
		{
			// Each category's segment, built in the series loop, is styled with the high-low line
			// color and style; these lines are added last.
			LineGlyph lineGlyph = new LineGlyph(line[i]);
			plotGlyph.addGlyph(lineGlyph);
			lineGlyph.setLineColor(this.getHighLowLineColor());
			lineGlyph.setLineStyle(this.getHighLowLineStyle());
		}
	}

	/**
	 * 从data中创建坐标系节点
	 */
	public void createAxisChildren(ChartData data, PlotGlyph plotGlyph)
	{
		//category轴
		this.categoryAxisGlyph = new CategoryAxisGlyph(this.categoryAxis);
		// Labels are added in data order, so category index j in refresSeriesChildren matches
		// label j.
		plotGlyph.addGlyph(this.categoryAxisGlyph);
		this.categoryAxisGlyph.setCategoryCount(data.getCategoryLabelCount());
		int categoryLabelCount = data.getCategoryLabelCount();
		for (int i = 0; i < categoryLabelCount; i++)
		{
			this.categoryAxisGlyph.addCategoryLabel(data.getCategoryLabel(i));
		}
		// A width of zero or less is not applied to the glyph.
		double categoryAxisWidth = this.categoryAxisGlyph.getMaxLabelWidth(this.categoryAxisGlyph);
		if (categoryAxisWidth > 0) this.categoryAxisGlyph.setAxisLabelWidth(categoryAxisWidth);
		
		// PriceAxisGlyph		
		this.volumeAxisGlyph = null;
		// volumeAxisGlyph is cleared first so a plot whose subtype has no volume does not keep a
		// glyph from an earlier build.
		this.priceAxisGlyph = new ValueAxisGlyph(this.priceAxis);
		// The price range runs from getMinValueFromData over the data to getMaxPriceValue, which
		// leaves out volume for the volume subtypes.
		this.priceAxisGlyph.initMinMaxValue(this.getMinValueFromData(data), 
				this.getMaxPriceValue(data));
		double priceAxisWidth = this.priceAxisGlyph.getMaxLabelWidth(this.priceAxisGlyph);
		if (priceAxisWidth > 0) this.priceAxisGlyph.setAxisLabelWidth(priceAxisWidth);
		plotGlyph.addGlyph(this.priceAxisGlyph);
		if(this.subType == VOLUME_HIGH_LOW_CLOSE || this.subType == VOLUME_OPEN_HIGH_LOW_CLOSE)
		{
			// VolumeAxisGlyph
			this.volumeAxisGlyph = new ValueAxisGlyph(this.volumeAxis);
			// The volume axis uses the same minimum from getMinValueFromData, while its maximum
			// comes from series 0 only.
			this.volumeAxisGlyph.initMinMaxValue(this.getMinValueFromData(data), getMaxVolumeValue(data));
			double volumeAxisWidth = this.volumeAxisGlyph.getMaxLabelWidth(this.volumeAxisGlyph);
			if (volumeAxisWidth > 0) this.volumeAxisGlyph.setAxisLabelWidth(volumeAxisWidth);
			plotGlyph.addGlyph(this.volumeAxisGlyph);
		}
	}

	/**
	 * 刷新坐标系结构
	 */
	public void refreshAxisBounds(ChartData data, PlotGlyph plotGlyph)
	{
		// Requires createAxisChildren to have run, since the glyph fields read here are used
		// without a null check.
		Rectangle2D bounds = plotGlyph.getBounds();
		
		// Each axis is re-initialised against the current bounds, and the value axes get their min
		// and max recomputed from data, before refreshBounds places it.
		this.categoryAxisGlyph.init(bounds);
		this.categoryAxisGlyph.calculateUnit();
		refreshBounds(this.categoryAxisGlyph, this.categoryAxisGlyph.getAxisLabelWidth(), plotGlyph);
		
		this.priceAxisGlyph.init(bounds);
		this.priceAxisGlyph.initMinMaxValue(getMinValueFromData(data), 
				this.getMaxPriceValue(data));
		refreshBounds(this.priceAxisGlyph, this.priceAxisGlyph.getAxisLabelWidth(), plotGlyph);
		
		if(this.subType == VOLUME_HIGH_LOW_CLOSE || this.subType == VOLUME_OPEN_HIGH_LOW_CLOSE)
		{
			this.volumeAxisGlyph.init(bounds);
			this.volumeAxisGlyph.initMinMaxValue(getMinValueFromData(data), getMaxVolumeValue(data));
			refreshBounds(this.volumeAxisGlyph, this.volumeAxisGlyph.getAxisLabelWidth(), plotGlyph);
		}
		// The stripe background takes the price axis unit and unit length, which is why it is
		// built after the price axis is refreshed; it replaces the info background, and when
		// bgStagger is false the existing background is left as it is.
		if(this.bgStagger)
		{
			IntervalColorBackground bg = new IntervalColorBackground();
			bg.setColor(this.getBgColor());
			bg.setPosition(this.priceAxis.getPosition());
			bg.setUnit(this.priceAxisGlyph.getUnit());
			bg.setUnitLen(this.priceAxisGlyph.getUnitLen());
			this.getInfo().setBackground(bg);
		}
	}

	public void refreshAxisChildren(ChartData data, PlotGlyph plotGlyph)
	{

	}
}
