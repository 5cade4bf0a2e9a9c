/*
 * Abstract shape drawn centered on a point. paint applies the marker's own color, if set, hands
 * drawing to the subclass's paintMarker, and then restores the caller's paint. size and color go
 * to XML as attributes of a Style child element and are read back from it.
 */
package com.fr.chart.marker;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.io.PrintWriter;

/**
 * 标记.
 *
 */
public abstract class Marker implements XMLable {

	private static final long serialVersionUID = 6913605407851388493L;

	public static final String XML_TAG = "Marker";

	/**
	 * 大小
	 */
	protected double size = 5.0;

	/**
	 * 颜色
	 */
	protected Color color;

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}


	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}


	public void paint(Graphics2D g2d, double x, double y) {
		Paint oldPaint = g2d.getPaint();
		if(color != null){
			g2d.setPaint(color);
		}

		// Subclasses draw relative to x, y and typically use size as the half-extent, as
		// CrossMarker does.
		paintMarker(g2d, x, y);
		g2d.setPaint(oldPaint);
	}

	/**
	 * 作画
	 *
	 * @param g2d the 2d.
	 * @param x   the x pos.
	 * @param y   the y pos.
	 */
	protected abstract void paintMarker(Graphics2D g2d, double x, double y);

	public void readXML(XMLableReader reader) {
		// Only a child element named Style is read; attributes on the Marker element itself are
		// ignored.
		if (reader.isChildNode() && "Style".equals(reader.getTagName())) {
			String size, color;
			if ((size = reader.getAttr("size")) != null) {
				this.size = Double.parseDouble(size);
			}
            if ((color = reader.getAttr("color")) != null) {
                // The true flag keeps the alpha byte, matching getRGB below, which writes ARGB:
                // opaque red is written as -65536 and read back with alpha 255.
                this.color = new Color(Integer.parseInt(color), true);
            }
        }
	}

	public void writeXML(PrintWriter writer) {
		writer.print("<Style size=\"" + this.size + "\"");
		if (this.color != null) {
			writer.print(" color=\"" + this.color.getRGB() + "\"");
		}
		writer.print("/>");
	}

	/**
	 * 等于
	 *
	 * @param obj the other
	 * @return 等于返回true
	 */
	public boolean equals(Object obj) {
		// True whenever obj is an instance of this marker's runtime class; size and color are not
		// compared.
		return getClass().isInstance(obj);
	}

	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies the fields, so the clone shares the same Color object.
		return super.clone();
	}

}
