/*
 * Adds a data range, tick increment, axis cross value, unit label, logarithmic flag and alert band
 * to the Axis settings, and stores them as child elements of an Axis element. Each range value
 * pairs with a custom flag. readXML turns the flag on when the matching attribute is present, and
 * writeXML writes a value only while its flag is on, so values that were never customized are not
 * stored. readXML handles its own tags first and then passes every node on to Axis.readXML.
 * writeXML writes the Axis content before its own tags.
 */
package com.fr.chart.axis;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.io.PrintWriter;

/**
 * 含有最大值、最小值属性的坐标轴,此坐标轴具体显示有：无坐标轴、值坐标轴或类别坐标轴、对数坐标轴等任一显示形式.
 */
public class ValueAxis extends Axis {
	private static final long serialVersionUID = 6083137730386866219L;

	// 数据范围属性
	private boolean customMinValue = false; // 是否有自定义最小值
	/**
	 * writeXML stores minValue only while customMinValue is true. The same pairing holds for
	 * maxValue, increment and crossValue with their own flags.
	 */
	private double minValue = 0; // 最小值
	private boolean customMaxValue = false; // 是否有自定义最大值
	private double maxValue = 0; // 最大值
	private boolean customIncrement = false; // 是否有自定义增长值
	private double increment = 0; // 增长值
	private boolean customCrossValue = false; // 水平轴与垂直轴交叉的刻度值设置
	private double crossValue = 0; // 水平轴与垂直轴交叉的刻度值

	// 单位显示形式(10^2)
	private String showUnit = null;

	// 是否为对数坐标轴
	private boolean isLog = false;

	// 是否有背景报警值设置
	private boolean hasAlertValue = false;
	/**
	 * The alert band runs from startAlertValue to endAlertValue. readXML turns hasAlertValue on
	 * only when the start is not above the end.
	 */
	private double startAlertValue = 0;
	private double endAlertValue = 0;

	/**
	 * 构造函数
	 */
	public ValueAxis() {
		// Replaces the inherited position and main grid style with the values this axis starts
		// with, and makes the main grid gray.
		position = 2;
		setMainGridStyle(3);
		setMainGridColor(Color.gray);
	}

	/**
	 * 设置是否有自定义最小值
	 * 
	 * @param c
	 *            是否有自定义最小值
	 */
	public void setCustomMinValue(boolean c) {
		customMinValue = c;
	}

	/**
	 * 是否有自定义最小值
	 * 
	 * @return 是否有自定义最小值
	 */
	public boolean isCustomMinValue() {
		return customMinValue;
	}

	/**
	 * 设置最小值
	 * 
	 * @param d
	 *            最小值
	 */
	public void setMinValue(double d) {
		minValue = d;
	}

	/**
	 * 获取最小值
	 * 
	 * @return 最小值
	 */
	public double getMinValue() {
		return minValue;
	}

	/**
	 * 设置是否有自定义最大值
	 * 
	 * @param c
	 *            是否有自定义最大值
	 */
	public void setCustomMaxValue(boolean c) {
		customMaxValue = c;
	}

	/**
	 * 判断是否有自定义最大值
	 * 
	 * @return 是否有自定义最大值
	 */
	public boolean isCustomMaxValue() {
		return customMaxValue;
	}

	/**
	 * 设置最大值
	 * 
	 * @param d
	 *            最大值
	 */
	public void setMaxValue(double d) {
		maxValue = d;
	}

	/**
	 * 获取最大值
	 * 
	 * @return 最大值
	 */
	public double getMaxValue() {
		return maxValue;
	}

	/**
	 * 设置是否有自定义增长值
	 * 
	 * @param c
	 *            是否有自定义增长值
	 */
	public void setCustomIncrement(boolean c) {
		customIncrement = c;
	}

	/**
	 * 判断是否有自定义增长值
	 * 
	 * @return 是否有自定义增长值
	 */
	public boolean isCustomIncrement() {
		return customIncrement;
	}

	/**
	 * 设置自定义增长值
	 * 
	 * @param d
	 *            自定义增长值
	 */
	public void setIncrement(double d) {
		increment = d;
	}

	/**
	 * 获得自定义增长值
	 * 
	 * @return 自定义增长值
	 */
	public double getIncrement() {
		return increment;
	}

	/**
	 * 设置是否有自定义水平轴与垂直轴的交叉刻度值
	 * 
	 * @param c
	 *            是否有自定义水平轴与垂直轴的交叉刻度值
	 */
	public void setCustomCrossValue(boolean c) {
		customCrossValue = c;
	}

	/**
	 * 获取是否有自定义水平轴与垂直轴的交叉刻度值
	 * 
	 * @return 是否有自定义水平轴与垂直轴的交叉刻度值
	 */
	public boolean isCustomCrossValue() {
		return customCrossValue;
	}

	/**
	 * 设置水平轴与垂直轴的交叉刻度值
	 * 
	 * @param d
	 *            垂直轴与水平轴的交叉刻度值
	 */
	public void setCrossValue(double d) {
		crossValue = d;
	}

	/**
	 * 获取水平轴与垂直轴的交叉刻度值
	 * 
	 * @return 水平轴与垂直轴的交叉刻度值
	 */
	public double getCrossValue() {
		return crossValue;
	}

	/**
	 * 设置是否有背景报警值
	 * 
	 * @param b
	 *            是否有背景报警值
	 */
	public void setHasAlertValue(boolean b) {
		hasAlertValue = b;
	}

	/**
	 * 判断是否有背景报警值
	 * 
	 * @return 是报含有背景报警值
	 */
	public boolean hasAlertValue() {
		return hasAlertValue;
	}

	/**
	 * 设置报警开始值
	 * 
	 * @param d
	 *            开始值
	 */
	public void setStartAlertVlaue(double d) {
		startAlertValue = d;
	}

	/**
	 * 获取报警起始值
	 * 
	 * @return 起始值
	 */
	public double getStartAlertValue() {
		return startAlertValue;
	}

	/**
	 * 设置报警结束值
	 * 
	 * @param d
	 *            结束值
	 */
	public void setEndAlertVlaue(double d) {
		endAlertValue = d;
	}

	/**
	 * 获取报警结束值
	 * 
	 * @return 获取结束值
	 */
	public double getEndAlertValue() {
		return endAlertValue;
	}

	/**
	 * 设置单位，如：10^2
	 * 
	 * @param str
	 *            单位显示字符串
	 */
	public void setShowUnit(String str) {
		showUnit = str;
	}

	/**
	 * 获取单位显示字符串
	 * 
	 * @return 字符串
	 */
	public String getShowUnit() {
		return showUnit;
	}

	/**
	 * 设置是否是对数坐标轴
	 * 
	 * @param b
	 *            是否是对数坐标轴
	 */
	public void setLog(boolean b) {
		isLog = b;
	}

	/**
	 * 判断是否是对数坐标轴
	 * 
	 */
	public boolean isLog() {
		return isLog;
	}

	/**
	 * 读取XML
	 * 
	 * @param reader
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			String v = null;
			// A missing minValue or maxValue attribute leaves its flag as it was, so an empty
			// <AxisRange/> changes nothing. writeXML emits exactly that when neither value is
			// custom.
			if (tagName.equals("AxisRange")) {
				if ((v = reader.getAttr("minValue")) != null) {
					setCustomMinValue(true);
					setMinValue(Double.parseDouble(v));
				}
				if ((v = reader.getAttr("maxValue")) != null) {
					setCustomMaxValue(true);
					setMaxValue(Double.parseDouble(v));
				}
			} else if (tagName.equals("AxisRangeIncr")) {
				if ((v = reader.getAttr("value")) != null) {
					setIncrement(Double.parseDouble(v));
				}
				// The flag follows the stored increment, not whether the attribute was present.
				// value="0" or a negative value leaves customIncrement off, which matches writeXML
				// dropping any increment that is not above zero.
				if (getIncrement() > 0) {
					setCustomIncrement(true);
				}
			} else if ("Cross".equals(tagName)) {
				if ((v = reader.getAttr("value")) != null) {
					setCrossValue(Double.parseDouble(v));
					setCustomCrossValue(true);
				}
			} else if ("Log".equals(tagName)) {
				if ((v = reader.getAttr("value")) != null) {
					// Boolean.valueOf gives true only for "true" in any letter case; any other
					// text turns the log flag off.
					setLog(Boolean.valueOf(v).booleanValue());
				}
			} else if (tagName.equals("AxisAlert")) {
				if ((v = reader.getAttr("startValue")) != null) {
					setStartAlertVlaue(Double.parseDouble(v));
				}
				if ((v = reader.getAttr("endValue")) != null) {
					setEndAlertVlaue(Double.parseDouble(v));
				}
				// This check runs even when both attributes are missing; the start and end then
				// keep their values, for example the initial 0 and 0, and 0 <= 0 turns the alert
				// on. startValue="10" with endValue="5" leaves it off, although both values are
				// still stored.
				if (startAlertValue <= endAlertValue) {
					setHasAlertValue(true);
				}
			} else if (tagName.equals("ShowUnit")) {
				if ((v = reader.getAttr("value")) != null) {
					setShowUnit(v);
				}
			}
		}
		// Runs for every node, including the ones handled above, so Axis also sees these child
		// tags and the element's attributes.
		super.readXML(reader);
	}

	@Override
	public void writeXML(PrintWriter writer) {
		// Records the concrete class name, so a subclass writes its own name here instead of
		// ValueAxis.
		writer.print("<Axis class=\"" + this.getClass().getName() + "\">");

		super.writeXML(writer);
		writer.print("<AxisRange");
		if (isCustomMinValue()) {
			// Doubles are written through Double.toString, so 100 becomes "100.0", which
			// parseDouble in readXML reads back to the same value.
			writer.print(" minValue=\"" + getMinValue() + "\"");
		}
		if (isCustomMaxValue()) {
			writer.print(" maxValue=\"" + getMaxValue() + "\"");
		}
		writer.print("/>");

		if (isCustomIncrement() && (getIncrement() > 0)) {
			writer.print("<AxisRangeIncr");
			writer.print(" value=\"" + getIncrement() + "\" />");
		}

		if (isCustomCrossValue()) {
			writer.print("<Cross");
			writer.print(" value=\"" + getCrossValue() + "\" />");
		}

		if (getShowUnit() != null) {
			// The unit is free text placed inside an attribute value, so it is encoded. The
			// numeric and boolean values written here need no encoding.
			writer.println("<ShowUnit value=\"" + BaseXMLUtils.xmlAttrEncode(getShowUnit()) + "\" />");
		}

		// Written only when true; a missing Log tag leaves the flag at its current value when
		// reading.
		if (isLog()) {
			writer.println("<Log value=\"" + isLog() + "\" />");
		}

		if (hasAlertValue()) {
			writer.println("<AxisAlert startValue=\"" + getStartAlertValue() + "\" endValue=\"" + getEndAlertValue() + "\" />");
		}
		writer.println("</Axis>");
	}
}
