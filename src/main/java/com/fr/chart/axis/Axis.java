/*
 * Holds the display settings of a chart axis (tick marks, axis line, grid lines, title, label
 * text, number format and label layout) and a static helper that picks a grid step from a value
 * range. The settings are plain fields behind getters and setters. readXML and writeXML move them
 * into and out of XML child elements, and clone deep-copies the mutable parts. writeXML prints
 * only the child elements, so a subclass must print the enclosing Axis element around the call, as
 * CategoryAxis and RadarAxis do. readXML handles one child tag per call.
 */
package com.fr.chart.axis;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.Title;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.io.PrintWriter;
import java.text.Format;

/**
 * 轴的属性
 */
public abstract class Axis implements XMLable {
	private static final long serialVersionUID = 3591400366172688862L;
	
	/**
	 * Same element name that the subclasses print around the output of writeXML.
	 */
	public static final String XML_TAG = "Axis";
	
	/** 无刻度 */
	public final static int TICK_MARK_NONE = 0;

	/** 内部 */
	public final static int TICK_MARK_INSIDE = 1;

	/** 外部 */
	public final static int TICK_MARK_OUTSIDE = 2;

	/** 交叉 */
	public final static int TICK_MARK_CROSS = 3;

	/** 刻度的类型 */
	protected int tickMarkType = TICK_MARK_OUTSIDE;

	/** 主要刻度的长度 */
	private int tickLength = 8;

	/** 次要刻度的类型 */
	private int secTickMarkType = Axis.TICK_MARK_INSIDE;

	/** 次要刻度的长度 */
	private int secTickLength = 0;

	/**
	 * Width of the major tick strokes, saved as the mainStroke attribute of the TickLine element.
	 */
	private float mainStroke = 1f;

	/**
	 * Width of the minor tick strokes, saved as the secStroke attribute of TickLine.
	 */
	private float secStroke = 1f;

	/** 标签与坐标轴的间距 */
	public final static int LINE_LABEL_GAP = 4;

	/** 标签与标题的间距 */
	public final static int LABEL_TITLE_GAP = 1;	
	
	/** 坐标轴在左、右、上、下位置 */
	protected int position = 3;
	
	/** 坐标轴的标题 */
	private Title title;

	/** 坐标轴的主网格线 */
	private int mainGridStyle = 0;
	/**
	 * Null means writeXML prints no color attribute for MainGridLine, and readXML leaves the field
	 * null unless a color attribute is present.
	 */
	private Color mainGridColor = null;
	/** 坐标轴的次网格线 */
	private int secondGridStyle = 0;
	/**
	 * Null behaves as for the main grid color, on the SecGridLine element.
	 */
	private Color secondGridColor = null;

	/** 坐标轴的线的颜色 */
	protected Color lineColor = Color.gray;

	/** 坐标轴的线型(波浪、实心、虚线等) */
	protected int lineStyle = 1;

	/** 文本属性 */
	private TextAttr textAttr = new TextAttr();

	/**
	 * Null means no Format element is written and clone has nothing to copy.
	 */
	private Format format = null;

	/** 标签是否交错显示 */
	private boolean isStagger = false;

	/** 标签显示的个数 */
	private int labelNumber = -1;

	/** 坐标轴标签显示在坐标轴的位置，有在坐标轴左、右、上、下位置 */
	private int axisLabelPosition = 3;

	public Axis() {

	}

	/** 获得坐标轴的位置 */
	public int getPosition() {
		return position;
	}

	/**
	 * 设置坐标轴的位置
	 * @param position - 坐标轴的位置
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public void setAxisLabelPosition(int position) {
		this.axisLabelPosition = position;
	}

	public int getAxisLabelPosition() {
		return axisLabelPosition;
	}

	/**
	 * 获得标题
	 */
	public Title getTitle() {
		return this.title;
	}

	/**
	 * 设置标题
	 *
	 * @param title - 标题参数 
	 */
	public void setTitle(Title title) {
		this.title = title;
	}

	/**
	 * 设置主网格线型
	 *
	 * @param mainGridStyle - 网格线型
	 */
	public void setMainGridStyle(int mainGridStyle) {
		this.mainGridStyle = mainGridStyle;
	}

	/** 得到主网格的线条样式 */
	public int getMainGridStyle() {
		return this.mainGridStyle;
	}

	/**
	 * 设置主网格的颜色
	 *
	 * @param mainGridColor - 线条颜色
	 */
	public void setMainGridColor(Color mainGridColor) {
		this.mainGridColor = mainGridColor;
	}

	/** 得到主网格的线条颜色 */
	public Color getMainGridColor() {
		return this.mainGridColor;
	}

	/**
	 * 设置次网格线型
	 * @param secondGridStyle - 网格线条
	 */
	public void setSecondGridStyle(int secondGridStyle) {
		this.secondGridStyle = secondGridStyle;
	}

	/** 得到次网格的线条样式 */
	public int getSecondGridStyle() {
		return this.secondGridStyle;
	}

	/**
	 * 次网格颜色
	 *
	 * @param secondGridColor - 线条颜色
	 */
	public void setSecondGridColor(Color secondGridColor) {
		this.secondGridColor = secondGridColor;
	}

	/** 得到次网格的线条颜色 */
	public Color getSecondGridColor() {
		return this.secondGridColor;
	}

	/**
	 * 设置标签的个数
	 * @param number - 标签的个数
	 */
	public void setLabelNumber(int number) {

		this.labelNumber = number;

	}

	public int getLabelNumber() {
		return this.labelNumber;
	}

	/**
	 * 设置坐标轴的格式
	 * @param format - 格式
	 */
	public void setFormat(Format format) {
		this.format = format;
	}

	public Format getFormat() {
		return this.format;
	}

	/**
	 * 设置坐标轴的文本属性
	 * @param textAttr - 文本属性
	 */
	public void setTextAttr(TextAttr textAttr) {
		this.textAttr = textAttr;
	}

	public TextAttr getTextAttr() {
		return this.textAttr;
	}

	/** 得到轴线的颜色 */
	public Color getLineColor() {
		return this.lineColor;
	}

	/**
	 * 设置轴线的颜色
	 *
	 * @param lineColor - 轴线的颜色
	 */
	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	/** 设置轴线型 */
	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}

	public int getLineStyle() {
		return this.lineStyle;
	}

	/** 获得主刻度类型 */
	public int getTickMarkType() {
		return tickMarkType;
	}

	/**
	 * 设置主刻度的类型
	 *
	 * @param tickMarkType - 主刻度的类型
	 */
	public void setTickMarkType(int tickMarkType) {
		this.tickMarkType = tickMarkType;
	}

	/**
	 * 设置主刻度的长度
	 *
	 * @param tickLength - 主刻度的长度
	 */
	public void setTickLength(int tickLength) {
		this.tickLength = tickLength;
	}

	/** 得到主刻度的长度 */
	public int getTickLength() {
		return this.tickLength;
	}

	/**
	 * 设置副刻度的类型
	 *
	 * @param secTickMarkType - 副刻度的类型
	 */
	public void setSecTickMarkType(int secTickMarkType) {
		this.secTickMarkType = secTickMarkType;
	}

	/** 设置主刻度的粗细度 */
	public void setMainStroke(float s) {
		this.mainStroke = s;
	}

	/** 索取主刻度的粗细度 */
	public float getMainStroke() {
		return this.mainStroke;
	}

	/** 设置副刻度的粗细度 */
	public void setSecStroke(float s) {
		this.secStroke = s;
	}

	/** 索取副刻度的粗细度 */
	public float getSecStroke() {
		return this.secStroke;
	}

	/**
	 * 获取次刻度的类型
	 *
	 * @return 次刻度的类型
	 */
	public int getSecTickMarkType() {
		return this.secTickMarkType;
	}

	/**
	 * 设置副刻度的长度
	 *
	 * @param secTickLength - 设置的副刻度长度
	 *
	 */
	public void setSecTickLength(int secTickLength) {
		this.secTickLength = secTickLength;
	}

	/** 得到次刻度的长度 */
	public int getSecTickLength() {
		return this.secTickLength;
	}

	/** 设置标签是否交错 */
	public void setIsStagger(boolean isStagger) {
		this.isStagger = isStagger;
	}

	/** 标签是否交错 */
	public boolean isStagger() {
		return this.isStagger;
	}

	/**
	 * 计算每个网格之间的宽度
	 *
	 * @param max 最大值
	 * @param min 最小值
	 *
	 * @return 网格距离
	 */
	public static double calculateIncrement(double min, double max) {

		// Splits the span into three steps and scales that step by a power of ten, held in c1,
		// into the range 1 to 10. It then snaps the step to 1, 2 or 4 and scales back. For min 0
		// and max 60 the step is 20: power is 2, c1 is 10, range becomes 2 and e1 is 1, giving 10.
		// For max 300 the scaled range is 10 and e1 is 4, giving 40.
		double range = (max - min) / 3;
		double e10 = 1;
		double e1 = 1, c1 = 1;

		double power = 0.0;
		// Steps of 1 or less are scaled up. For a step of 0.5, 1/0.5 is 2 and ceil(log10 2) is 1,
		// so range becomes 5, c1 is 0.1 and the result is 0.4. When max equals min the step is 0,
		// the scale is infinite and the result is NaN.
		if (range <= 1) {
			power = Math.ceil(Math.log(1 / range) / Math.log(10));
			e10 = Math.pow(10, power);
			range = range * e10;
			c1 = 1.0 / e10;
		}
		// Steps above 10 are divided by 10 raised to one less than their digit count. For example,
		// 20 becomes 2 and 100 becomes 10.
		if (range > 10) {
			power = Math.ceil(Math.log(range) / Math.log(10));
			e10 = Math.pow(10, power - 1);
			c1 = e10;
			range = range / e10;

		}
		// Maps the scaled step to a multiplier: up to 2 gives 1, up to 4 gives 2, and above 4 up
		// to 10 gives 4.
		if (range <= 2) {
			e1 = 1;
		} else if (range <= 4) {
			e1 = 2;
		} else if (range <= 5) {
			e1 = 4;
		} else if (range <= 10) {
			e1 = 4;
		} else {
			e1 = range;
		}

		return e1 * c1;

	}

	/**
	 *	克隆
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so Title, TextAttr and Format get their own clones.
		// Color fields stay shared because java.awt.Color is immutable.
		Axis cloned = (Axis)super.clone();
		if (this.getTitle() != null) {
			cloned.setTitle((Title)this.getTitle().clone());
		}
		if (this.getTextAttr() != null) {
			cloned.setTextAttr((TextAttr)this.getTextAttr().clone());
		}
		if (this.getFormat() != null) {
			cloned.setFormat((Format)this.getFormat().clone());
		}

		return cloned;
	}

	/**
	 * 从XML文件中读取 
	 * @param reader - XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		// Handles only child elements, one tag per call, and ignores unknown tags. An absent
		// attribute leaves its field unchanged, so fields missing from the XML keep their
		// defaults. A malformed number makes Integer.parseInt throw NumberFormatException.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Title")) {
				Title title = new Title();
				reader.readXMLObject(title);
				this.setTitle(title);
			} else if ("TickLine".equals(tagName)) {
				String sType = reader.getAttr("type");
				if (sType != null) {
					setTickMarkType(Integer.parseInt(sType));
				}
				String sLen = reader.getAttr("len");
				if (sLen != null) {
					setTickLength(Integer.parseInt(sLen));
				}
				String sMainStroke = reader.getAttr("mainStroke");
				if (sMainStroke != null) {
					setMainStroke(Float.valueOf(sMainStroke).floatValue());
				}
				String sSecType = reader.getAttr("secType");
				if (sSecType != null) {
					int secType = Integer.parseInt(sSecType);
					setSecTickMarkType(secType);
				}
				String sSecLen = reader.getAttr("secLen");
				if (sSecLen != null) {
					setSecTickLength(Integer.parseInt(sSecLen));
				}
				String sSecStroke = reader.getAttr("secStroke");
				if (sSecStroke != null) {
					setSecStroke(Float.valueOf(sSecStroke).floatValue());
				}
			} else if (tagName.equals("AxisLabelCount")) {
				String sValue = reader.getAttr("value");
				if (sValue != null) {
					setLabelNumber(Integer.parseInt(sValue));
				}
			} else if ("AxisLine".equals(tagName)) {
				String sStyle = reader.getAttr("style");
				if (sStyle != null) {
					setLineStyle(Integer.parseInt(sStyle));
				}
				String sColor = reader.getAttr("color");
				if (sColor != null) {
					// Colors are stored as the signed ARGB integer from Color.getRGB. Passing true
					// keeps the alpha byte, so a translucent color survives the round trip.
					setLineColor(new Color(Integer.parseInt(sColor), true));
				}
			
			} else if ("MainGridLine".equals(tagName)) {
				String sStyle = reader.getAttr("style");
				if (sStyle != null) {
					setMainGridStyle(Integer.parseInt(sStyle));
				}
				String sColor = reader.getAttr("color");
				if (sColor != null) {
					setMainGridColor(new Color(Integer.parseInt(sColor), true));
				}
			} else if ("SecGridLine".equals(tagName)) {
				String sStyle = reader.getAttr("style");
				if (sStyle != null) {
					setSecondGridStyle(Integer.parseInt(sStyle));
				}
				String sColor = reader.getAttr("color");
				if (sColor != null) {
					setSecondGridColor(new Color(Integer.parseInt(sColor), true));
				}
			} else if ("TextAttr".equals(tagName)) {
				// readXMLObject fills the fresh TextAttr from the nested element, and the result
				// replaces the current one.
				this.setTextAttr((TextAttr)reader.readXMLObject(new TextAttr()));
			} else if (tagName.equals("Format")) {
				this.setFormat(ReportXMLUtils.readFormat(reader));
			} else if (tagName.equals("Stagger")) {
				String sValue = reader.getAttr("value");
				if (sValue != null) {
					// Boolean.valueOf gives true only for "true" in any case, so any other text
					// turns staggering off.
					this.setIsStagger((Boolean.valueOf(sValue)).booleanValue());
				}
			} else if (tagName.equals("AxisPosition")) {
				String sValue = reader.getAttr("value");
				if (sValue != null) {
					this.setPosition(Integer.valueOf(sValue).intValue());
				}
			} else if (tagName.equals("AxisLabelPosition")) {
				String sValue = reader.getAttr("value");
				if (sValue != null) {
					this.setAxisLabelPosition(Integer.valueOf(sValue).intValue());
				}
			}
		}
	}

	/**
	 * 写成XML文件
	 */
	public void writeXML(PrintWriter writer) {
		// Prints child elements without a wrapper. Their order need not match readXML, which
		// dispatches on tag name. Title, TextAttr and Format are skipped when null.
		if (this.getTitle() != null) {
			this.getTitle().writeXML(writer);
		}
		writer.print("<AxisLine style=\"" + this.getLineStyle() + "\"");
		if (this.getLineColor() != null) {
			writer.println(" color=\"" + this.getLineColor().getRGB() + "\" />");
		} else {
			writer.println(" />");
		}

		writer.println("<AxisPosition value=\"" + this.getPosition() + "\" />");
		
		writer.println("<AxisLabelPosition value=\"" + this.getAxisLabelPosition() + "\" />");

		writer.print("<MainGridLine style=\"" + this.getMainGridStyle() + "\"");
		if (this.getMainGridColor() != null) {
			writer.println(" color=\"" + this.getMainGridColor().getRGB() + "\" />");
		} else {
			writer.println(" />");
		}
		writer.print("<SecGridLine style=\"" + this.getSecondGridStyle() + "\"");
		if (this.getSecondGridColor() != null) {
			writer.println(" color=\"" + this.getSecondGridColor().getRGB() + "\" />");
		} else {
			writer.println(" />");
		}
		writer.println("<AxisLabelCount value=\"" + this.getLabelNumber() + "\" />");//Label个数
		// The spaces around each equals sign are legal XML. readXML looks up these attributes by
		// the same names: type, len, mainStroke, secType, secLen and secStroke.
		writer.print("<TickLine type = \"" + this.getTickMarkType() + "\"");
		writer.print(" mainStroke = \"" + this.getMainStroke() + "\"");
		writer.print(" len = \"" + this.getTickLength() + "\"");
		writer.print(" secType = \"" + this.getSecTickMarkType() + "\"");
		writer.print(" secStroke = \"" + this.getSecStroke() + "\"");
		writer.println(" secLen = \"" + this.getSecTickLength() + "\" />");
		writer.println("<Stagger value = \"" + this.isStagger() + "\"/>");
		if (this.getTextAttr() != null) {
			this.getTextAttr().writeXML(writer);
		}
		if (this.getFormat() != null) {
			ReportXMLUtils.writeFormat(writer, this.getFormat());
		}
	}
}
