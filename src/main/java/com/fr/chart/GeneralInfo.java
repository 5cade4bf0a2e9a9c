package com.fr.chart;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.Shadow;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.io.PrintWriter;

/**
 * A GeneralInfo object defines background, border, shadow and alpha attributes
 * of chart.
 */
public class GeneralInfo implements XMLable
{
	public static final String XML_TAG = "GI";
	
	Background background = null;
	int borderStyle;
	/**
	 * Border style 0 means no border is drawn, whatever the color.
	 */
	Color borderColor =Color.black;
	Shadow shadow = null;
	/**
	 * 1.0 is fully opaque and is the value writeXML leaves out.
	 */
	float alpha = 1.0f;

	/**
	 * Create a default general info.
	 */
	public GeneralInfo()
	{
		this.borderStyle = 0;
	}

	/**
	 * Return background object.
	 *  
	 *  @return the background object.
	 */
	public Background getBackground()
	{
		return background;
	}

	/**
	 * Set background object.
	 *  
	 *  @param background the specified background value.
	 */
	public void setBackground(Background background)
	{
		this.background = background;
	}

	/**
	 * Return the shadow type of the chart at present.
	 *  
	 *  @return the shadow type of the chart at present.
	 */
	public Shadow getShadow()
	{
		return this.shadow;
	}

	/**
	 * Set the shadow type of the chart.
	 *  
	 *  @param shadow the specified shadow type.
	 */
	public void setShadow(Shadow shadow)
	{
		this.shadow = shadow;
	}

	/**
	 * Return the border style of the chart at present.
	 *  
	 *  @return the border style of the chart at present.
	 */
	public int getBorderStyle()
	{
		return this.borderStyle;
	}

	/**
	 * Set the border style of the chart.
	 *  
	 *  @param borderStyle the specified border style.
	 */
	public void setBorderStyle(int borderStyle)
	{
		this.borderStyle = borderStyle;
	}

	/**
	 * Return the border color of the chart at present.
	 *  
	 *  @return the border color of the chart at present.
	 */
	public Color getBorderColor()
	{
		return this.borderColor;
	}

	/**
	 * Set the border color of the chart.
	 *  
	 *  @param borderColor the specified border color.
	 */
	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
	}

	/**
	 * Return the alpha of the chart at present.
	 *  
	 *  @return the alpha of the chart at present.
	 */
	public float getAlpha()
	{
		return this.alpha;
	}

	/**
	 * Set the alpha of the chart.
	 *  
	 *  @param alpha the specified alpha.
	 */
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	/**
	 * Show the general info of the chart.
	 *  
	 *  @param g the specified Graphics2D.
	 *  @param shape the specified shape.
	 */
	public void paint(Graphics g, Shape shape)
	{
		if(shape == null)
			return;

		// Requires a Graphics2D. The old composite is saved and restored at the end so this alpha
		// does not carry over to later painting. AlphaComposite accepts alpha only in 0.0–1.0, and
		// alpha read from XML is not range-checked.
		Graphics2D g2d = (Graphics2D) g;

		// Get the old composite
		Composite oldComp = g2d.getComposite();

		// Set the transparent coefficient
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.getAlpha()));
		// Paint background and border
		int borderStyle = this.getBorderStyle();
		if (this.getBackground() != null) 
		{
			int lineStyleSize = GraphHelper.getLineStyleSize(borderStyle);
			// The background is shifted by the border line width, for example 2 px right and down
			// for a 2 px line, then shifted back so border and shadow use the original
			// coordinates.
			g2d.translate(lineStyleSize, lineStyleSize);
			this.getBackground().paint(g2d, shape);
			g2d.translate(-lineStyleSize, -lineStyleSize);
		}
		if (borderStyle != 0)
		{
			g2d.setPaint(this.getBorderColor());
			GraphHelper.draw(g2d, shape, borderStyle);
		}
		Shadow shadow = this.getShadow();
		if (shadow != null)
		{
			// The shadow is painted last, over background and border, and takes the current shape
			// on every paint.
			shadow.setShape(shape);
			shadow.paint(g2d);
		}
		// reset composite to old value
		g2d.setComposite(oldComp);
	}


	/**
	 * Read the xml stream and parse related attributes(which are not trivial).
	 *  
	 *  @param reader XMLableReader.
	 */
	public void readXML(XMLableReader reader)
	{
		// Only child nodes are read; unknown tags are ignored. A non-numeric style, color or alpha
		// throws NumberFormatException.
		if (reader.isChildNode())
		{
			String tagName = reader.getTagName();
			if (tagName.equals("Background"))
			{
				this.setBackground(BaseXMLUtils.readBackground(reader));
			}
			else if (tagName.equals("Border"))
			{
				String attr = reader.getAttr("style");
				if (attr != null)
				{
					this.setBorderStyle(Integer.parseInt(attr));
				}
				attr = reader.getAttr("color");
				if (attr != null)
				{
					// The color is a signed ARGB int from getRGB, so alpha is kept on read as well
					// as on write.
					this.setBorderColor(new Color(Integer.parseInt(attr),true));
				}
			}
			else if (tagName.equals("Alpha"))
			{
				String attr = reader.getAttr("value");
				if (attr != null)
				{
					this.setAlpha(Float.parseFloat(attr));
				}
			}
		}
	}

	/**
	 * Output object to Stream, this is a utility method to write XML conveniently.
	 *  
	 *  @param writer PrintWriter.
	 */
	public void writeXML(PrintWriter writer)
	{
		if(this.getBackground()!=null)
		{
			BaseXMLUtils.writeBackground(writer,this.getBackground());
		}
		// the style attribute is left out when the border style is the default 0
		if (this.getBorderStyle() != 0
				|| this.getBorderColor() != null)
		{
			writer.print("<Border");
			if (this.getBorderStyle() != 0)
				writer.print(" style=\"" + this.getBorderStyle() + "\"");
			if (this.getBorderColor() != null)
				writer.print(" color=\"" + this.getBorderColor().getRGB() + "\"");
			writer.print(" />");
		}
		if(this.getAlpha() != 1.0f){
			writer.println("<Alpha value=\""+alpha+"\" />");
		}

	}

	/**
	 * Create a clone.
	 *  
	 *  @return the clone object.
	 *  @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone is shallow. Background and shadow are cloned, while the Color instance is
		// shared because AWT colors are immutable.
		GeneralInfo info = (GeneralInfo)super.clone();
		if(this.getBackground() != null)
			info.setBackground((Background)this.getBackground().clone());
		if(this.getBorderColor() != null)
			info.setBorderColor(this.getBorderColor());
		if(this.getShadow() != null)
			info.setShadow((Shadow)this.getShadow().clone());
		return info;
	}

}
