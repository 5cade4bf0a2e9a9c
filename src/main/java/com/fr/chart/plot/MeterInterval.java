/*
 * Holds one labelled value range of a meter, with a fill color, an outline color and an outline
 * width. It saves itself as a single XML element whose fields are all attributes, and reads those
 * attributes back. Only the three-argument constructor checks the label and the order of begin and
 * end. The setters and `readXML` store values unchecked. Colors are stored as the 32-bit ARGB
 * integers from `getRGB` and rebuilt with alpha on read, so a written interval reads back with the
 * same colors.
 */
package com.fr.chart.plot;

import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.Serializable;

public class MeterInterval implements Serializable, XMLable {
	private static final long serialVersionUID = 1530982090622488257L;
	/**
	 * Null only after the no-argument constructor until a label is set; `setLabel` turns null into
	 * an empty string.
	 */
	private String label;

	private double beginValue;
	private double endValue;
	private Color backgroundColor = Color.BLACK;
	private Color outlineColor = Color.WHITE;
	private float outlineSize = 5.0f;

	public MeterInterval() {

	}

	/**
	 * Rejects a null label and `begin > end` with `IllegalArgumentException`; equal bounds are
	 * allowed and give a zero-width interval.
	 */
	public MeterInterval(String label, double begin, double end) {
		if (label == null) {
			throw new IllegalArgumentException("Null 'label' argument.");
		}
		if (begin > end) {
			throw new IllegalArgumentException("Null 'range' argument.");
		}
		this.label = label;
		this.beginValue = begin;
		this.endValue = end;
	}

	/**
	 * Returns the label for the interval.
	 * 
	 * @return The label.
	 */
	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		if (label == null) {
			this.label = "";
		} else {
			this.label = label;
		}
	}

	public double getBeginValue() {
		return beginValue;
	}

	/**
	 * Not checked against `endValue`, so after this setter or `readXML` the begin can exceed the
	 * end.
	 */
	public void setBeginValue(double beginValue) {
		this.beginValue = beginValue;
	}

	public double getEndValue() {
		return endValue;
	}

	public void setEndValue(double endValue) {
		this.endValue = endValue;
	}

	public void setOutlineSize(float size) {
		this.outlineSize = size;
	}

	public float getOutlineSize() {
		return outlineSize;
	}

	public void setOutlineColor(Color aColor) {
		this.outlineColor = aColor;
	}

	public Color getOutlineColor() {
		return outlineColor;
	}

	public void setBackgroundColor(Color aColor) {
		this.backgroundColor = aColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public Object clone() throws CloneNotSupportedException {
		return null;
	}

	/**
	 * Colors go out as signed ints, for example the default black background as -16777216 and
	 * white outline as -1. A null color set through a setter makes `getRGB` throw
	 * `NullPointerException` here.
	 */
	public void writeXML(PrintWriter writer) {
		writer.print("<MeterInterval");
		writer.print(" label=\"" + BaseXMLUtils.xmlAttrEncode(this.getLabel()) + "\"");
		writer.print(" begeinVale=\"" + this.getBeginValue() + "\"");
		writer.println(" endValue=\"" + this.getEndValue() + "\"");
		writer.print(" backgroudColor=\"" + this.getBackgroundColor().getRGB() + "\"");
		writer.print(" outlineColor=\"" + this.getOutlineColor().getRGB() + "\"");
		writer.println(" outlineSize=\"" + this.getOutlineSize() + "\"");
		writer.println("/>");

	}

	/**
	 * Acts only when the reader is positioned on attributes. Any absent attribute leaves its field
	 * as it was. A malformed number throws `NumberFormatException`.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String label;
			if ((label = reader.getAttr("label")) != null) {
				this.setLabel(label);
			}
			String begin;
			if ((begin = reader.getAttr("begeinVale")) != null) {
				this.setBeginValue(Double.parseDouble(begin));
			}
			String end;
			if ((end = reader.getAttr("endValue")) != null) {
				this.setEndValue(Double.parseDouble(end));
			}
			String begein;
			if ((begein = reader.getAttr("begeinVale")) != null) {
				this.setBeginValue(Double.parseDouble(begein));
			}
			String backColor;
			if ((backColor = reader.getAttr("backgroudColor")) != null) {
				// All 32 bits are used, so the alpha written by getRGB is kept.
				this.setBackgroundColor(new Color(Integer.parseInt(backColor), true));
			}

			String outlineColor;
			if ((outlineColor = reader.getAttr("outlineColor")) != null) {
				// Same 32-bit round trip as the background, so outline transparency survives a
				// save and load.
				this.setOutlineColor(new Color(Integer.parseInt(outlineColor), true));
			}

			String outlineSize;
			if ((outlineSize = reader.getAttr("outlineSize")) != null) {
				this.setOutlineSize((Float.parseFloat(outlineSize)));
			}
		}
	}

}
