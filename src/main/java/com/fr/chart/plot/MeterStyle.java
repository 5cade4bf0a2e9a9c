/*
 * Collects the settings used to draw meters: dial shape, angle, value range, ticks, units and unit
 * format, colors, title text attributes, and a list of colored value intervals. The constructor
 * seeds three default intervals that split the default range at three eighths and three quarters.
 * `writeXML` emits one attribute-only `MeterStyle` element, then optional `TextAttr`, `Format` and
 * `IntervalList` children. `readXML` is called per child node and dispatches on the tag name, so
 * each child updates only its own part.
 */
package com.fr.chart.plot;

import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.TextAttr;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.awt.Font;
import java.io.PrintWriter;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

public class MeterStyle implements XMLable {
	public static final String XML_TAG = "MeterStyle";

	static final FRFont DEFAULT_VALUE_FONT = FRFont.getInstance(new Font("SansSerif", Font.BOLD, 12));
	static final Color DEFAULT_VALUE_PAINT = Color.YELLOW;
	public static final float DEFAULT_BORDER_SIZE = 3.0f;
	public static final float DEFAULT_CIRCLE_SIZE = 10.0f;
	public static final FRFont DEFAULT_LABEL_FONT = FRFont.getInstance(new Font("SansSerif", Font.BOLD, 10));

	/** Draw circle */
	public static final String CIRCLE = "CIRCLE";

	/** Draw chord */
	public static final String CHORD = "CHORD";

	/** Draw pie */
	public static final String PIE = "PIE";


	/** shape to draw */
	private String dialShape = CIRCLE;

	private int meterAngle = 270;
	private double startValue = 0;
	private double endValue = 400;
	private double tickSize = 50;
	private Color tickColor = Color.WHITE;
	/**
	 * Resolved from localized text once, at construction.
	 */
	private String units = Inter.getLocText("Unit");
	/**
	 * Null by default; written only when set, so a null format produces no `Format` element.
	 */
	private Format unitFormat;

	/** dial */
	private Color needleColor = Color.RED;
	private Color dialBackgroudColor = Color.GRAY;
	private boolean tickLabelsVisible = true;

	private TextAttr titleTextAttr;

	/**
	 * Raw list expected to hold only `MeterInterval` objects, since `getInterval` and `writeXML`
	 * cast each element.
	 */
	private List intervals;

	/**
	 * With start 0 and end 400 the default intervals are [0,150], [150,300] and [300,400]. They
	 * are computed once from the field values, so later changes to start or end do not move them.
	 */
	public MeterStyle() {
		this.titleTextAttr = new TextAttr();
		this.setIntervals(new ArrayList());
		// The label is localized field text, then the interval number, then the localized default
		// marker in parentheses.
		MeterInterval interval1 = new MeterInterval(Inter.getLocText("Chart_Meter_Field") + 1 + "(" + Inter.getLocText("Default") + ")", startValue, 3 * endValue / 8);
		interval1.setBackgroundColor(new Color(172, 45, 44));
		this.getIntervals().add(interval1);
		MeterInterval interval2 = new MeterInterval(Inter.getLocText("Chart_Meter_Field") + 2 + "(" + Inter.getLocText("Default") + ")", 3 * endValue / 8, 3 * endValue / 4);
		interval2.setBackgroundColor(new Color(174, 179, 57));
		this.getIntervals().add(interval2);
		MeterInterval interval3 = new MeterInterval(Inter.getLocText("Chart_Meter_Field") + 3 + "(" + Inter.getLocText("Default") + ")", 3 * endValue / 4, endValue);
		interval3.setBackgroundColor(new Color(53, 102, 58));
		this.getIntervals().add(interval3);

	}

	public String getDialShape() {
		return dialShape;
	}

	public void setDialShape(String dialShape) {
		this.dialShape = dialShape;
	}

	public int getMeterAngle() {
		return this.meterAngle;
	}

	public void setMeterAngle(int meterAngle) {
		this.meterAngle = meterAngle;
	}

	public double getStartValue() {
		return startValue;
	}

	public void setStartValue(double startValue) {
		this.startValue = startValue;
	}

	public double getEndValue() {
		return this.endValue;
	}

	public void setEndValue(double endValue) {
		this.endValue = endValue;
	}

	public double getTickSize() {
		return this.tickSize;
	}

	public void setTickSize(double tickSize) {
		this.tickSize = tickSize;
	}

	public Color getTickColor() {
		return this.tickColor;
	}

	public void setTickColor(Color tickColor) {
		this.tickColor = tickColor;
	}

	public void setDialBackgroudColor(Color backgroudColor) {
		this.dialBackgroudColor = backgroudColor;
	}

	public Color getDialBackgroudColor() {
		return this.dialBackgroudColor;
	}

	public String getUnits() {
		return this.units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public void setUnitFormat(Format unitFormat) {
		this.unitFormat = unitFormat;
	}

	public Format getUnitFormat() {
		return this.unitFormat;
	}

	public Color getNeedleColor() {
		return this.needleColor;
	}

	public void setNeedleColor(Color needleColor) {
		this.needleColor = needleColor;
	}

	public void setTickLabelsVisible(boolean tickLabelVisiable) {
		this.tickLabelsVisible = tickLabelVisiable;
	}

	public boolean isTickLabelsVisible() {
		return this.tickLabelsVisible;
	}

	public void setTitleTextAttr(TextAttr titleTextAttr) {
		this.titleTextAttr = titleTextAttr;
	}

	public TextAttr getTitleTextAttr() {
		return this.titleTextAttr;
	}

	/**
	 * Appends without ordering, merging or a null check.
	 */
	public void addInterval(MeterInterval interval) {
		getIntervals().add(interval);
	}

	public int getIntervalCount() {
		return getIntervals().size();
	}

	/**
	 * Returns null instead of throwing when the index is out of range.
	 */
	public MeterInterval getInterval(int index) {
		if ((index >= 0) && (index < getIntervalCount())) {
			return (MeterInterval) getIntervals().get(index);
		} else {
			return null;
		}
	}

	/**
	 * Tolerates a list set to null through `setIntervals`, unlike `getIntervalCount` and
	 * `addInterval`, which would throw.
	 */
	public void clearAllInterval() {
		if (getIntervals() == null) {
			return;
		}

		getIntervals().clear();
	}

	/**
	 * Keeps the given list itself, so later changes by the caller show up here.
	 */
	public void setIntervals(List interval) {
		this.intervals = interval;
	}

	public List getIntervals() {
		return this.intervals;
	}

	/**
	 * Cloning is not supported; always returns null.
	 * 
	 * @return null
	 * @exception CloneNotSupportedException
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		return null;
	}

	/**
	 * Colors are written as `getRGB` integers and `tickLabelsVisible` as true or false. Attribute
	 * names must match the ones `readXML` looks up.
	 */
	public void writeXML(PrintWriter writer) {
		writer.print("<MeterStyle");
		writer.print(" meterAngle=\"" + this.getMeterAngle() + "\"");
		writer.println(" startValue=\"" + this.getStartValue() + "\"");
		writer.print(" endValue=\"" + this.getEndValue() + "\"");
		writer.println(" tickSize=\"" + this.getTickSize() + "\"");
		writer.print(" tickColor=\"" + this.getTickColor().getRGB() + "\"");
		writer.println(" units=\"" + BaseXMLUtils.xmlAttrEncode(this.getUnits()) + "\"");
		writer.print(" needleColor=\"" + this.getNeedleColor().getRGB() + "\"");
		writer.println(" dialBackgroudColor=\"" + this.getDialBackgroudColor().getRGB() + "\"");
		writer.print(" tickLabelsVisible=\"" + this.isTickLabelsVisible() + "\"");
		// A null shape is left out, so a reload keeps the default `CIRCLE`.
		if (this.getDialShape() != null) {
			writer.print(" dialShape=\"" + BaseXMLUtils.xmlAttrEncode(this.getDialShape()) + "\"");
		}
		writer.println("/>");

		if (this.getTitleTextAttr() != null) {

			this.getTitleTextAttr().writeXML(writer);

		}

		if (this.getUnitFormat() != null) {
			ReportXMLUtils.writeFormat(writer, unitFormat);
		}
		// An empty list writes no `IntervalList`. Loading into a new style then keeps its three
		// default intervals, so a cleared list comes back with the defaults.
		if (this.getIntervals() != null && this.getIntervals().size() > 0) {
			writer.print("<IntervalList>");
			int num = this.getIntervals().size();
			for (int i = 0; i < num; i++) {
				MeterInterval mi = (MeterInterval) this.getIntervals().get(i);
				mi.writeXML(writer);
			}
			writer.println("</IntervalList>");
		}

	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("MeterStyle".equals(tagName)) {
				String meterAngle;
				if ((meterAngle = reader.getAttr("meterAngle")) != null) {
					// A non-integer value throws `NumberFormatException`; the same holds for the
					// numeric and color attributes below.
					this.setMeterAngle(Integer.valueOf(meterAngle));
				}
				String startValue;
				if ((startValue = reader.getAttr("startValue")) != null) {
					this.setStartValue(Double.valueOf(startValue));
				}
				String endValue;
				if ((endValue = reader.getAttr("endValue")) != null) {
					this.setEndValue(Double.valueOf(endValue));
				}
				String tickSize;
				if ((tickSize = reader.getAttr("tickSize")) != null) {
					this.setTickSize(Double.valueOf(tickSize));
				}
				String tickColor;
				if ((tickColor = reader.getAttr("tickColor")) != null) {
					this.setTickColor(new Color(Integer.parseInt(tickColor), true));
				}
				String units;
				if ((units = reader.getAttr("units")) != null) {
					this.setUnits(units);
				}
				String needleColor;
				if ((needleColor = reader.getAttr("needleColor")) != null) {
					this.setNeedleColor(new Color(Integer.parseInt(needleColor), true));
				}
				String backgroudColor;
				if ((backgroudColor = reader.getAttr("dialBackgroudColor")) != null) {
					this.setDialBackgroudColor(new Color(Integer.parseInt(backgroudColor), true));
				}
				String tickLabelsVisible;
				if ((tickLabelsVisible = reader.getAttr("tickLabelsVisible")) != null) {
					// Any text other than "true", ignoring case, gives false.
					this.setTickLabelsVisible(Boolean.valueOf(tickLabelsVisible));
				}
				String dialShape;
				if ((dialShape = reader.getAttr("dialShape")) != null) {
					this.setDialShape(dialShape);
				}
			} else if ("TextAttr".equals(tagName)) {
				this.titleTextAttr = (TextAttr) reader.readXMLObject(new TextAttr());
			} else if ("Format".equals(tagName)) {
				unitFormat = ReportXMLUtils.readFormat(reader);
			} else if ("IntervalList".equals(tagName)) {
				// Clearing first makes the saved intervals replace the defaults rather than be
				// appended after them.
				this.getIntervals().clear();
				reader.readXMLObject(new XMLReadable() {

					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							if ("MeterInterval".equals(reader.getTagName())) {
								// Each `MeterInterval` child becomes a new interval appended in
								// document order; other child tags are ignored.
								MeterStyle.this.getIntervals().add(reader.readXMLObject(new MeterInterval()));
							}
						}
					}

				});
			}
		}
	}

}
