/*
 * Axis for radar charts that starts with cross tick marks, has no title, and can pin its minimum
 * and maximum values. Reading a MinValue or MaxValue element sets both the bound and its custom
 * flag. writeXML writes a bound only when its flag is set, so an unpinned bound is not saved. The
 * output is wrapped in an Axis element whose class attribute names the runtime class.
 */
package com.fr.chart.axis;

import com.fr.base.xml.XMLableReader;
import com.fr.chart.Title;

import java.io.PrintWriter;

/**
 * 雷达图的坐标轴
 */
public class RadarAxis extends Axis {
	private static final long serialVersionUID = 1L;
	
	private boolean customMinValue = false;
	
	private double minValue = 0;
	
	private boolean customMaxValue = false;
	
	private double maxValue = 0;
	
	public RadarAxis() {
		super();
		
		this.setTickMarkType(Axis.TICK_MARK_CROSS);
	}
	
	/**
	 * Always returns null, so the inherited writeXML and clone skip the title.
	 */
	public Title getTitle() {
		return null;
	}
	
	/**
	 * Ignores its argument, so a Title element read from XML is dropped.
	 */
	public void setTitle(Title title) {
	}	
	
	public void setCustomMinValue(boolean b) {
		this.customMinValue = b;
	}
	
	public boolean isCustomMinValue() {
		return this.customMinValue;
	}
	
	public void setMinValue(double d) {
		this.minValue = d;
	}
	
	public double getMinValue() {
		return this.minValue;
	}
	
	public void setCustomMaxValue(boolean b) {
		this.customMaxValue = b;
	}
	
	public boolean isCustomMaxValue() {
		return this.customMaxValue;
	}
	
	public void setMaxValue(double d) {
		this.maxValue = d;
	}
	
	public double getMaxValue() {
		return this.maxValue;
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		// super.readXML has already handled the standard axis tags for this node; only the two
		// bound tags are handled here.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("MinValue")) {
				String sValue = reader.getAttr("minValue");
				if (sValue != null) {
					this.setMinValue(Double.valueOf(sValue));
					this.setCustomMinValue(true);
				}
			}
			if (tagName.equals("MaxValue")) {
				String sValue = reader.getAttr("maxValue");
				if (sValue != null) {
					this.setMaxValue(Double.valueOf(sValue));
					this.setCustomMaxValue(true);
				}
			}
		}
	}
	
	public void writeXML(PrintWriter writer) {
		writer.print("<Axis class=\"" + this.getClass().getName() + "\">");
		super.writeXML(writer);
		
		if (this.isCustomMinValue()) {
			writer.print("<MinValue minValue=\"" + this.getMinValue() + "\" />");
		}
		if (this.isCustomMaxValue()) {
			writer.print("<MaxValue maxValue=\"" + this.getMaxValue() + "\" />");
		}
		
		writer.println("</Axis>");
	}
}
