/*
 * Holds which parts of a data point a chart label shows, how they are separated, formatted and
 * styled, and where the label sits relative to the point's shape. createDataLabel turns these
 * settings and one DataPoint into a positioned TextGlyph. readXML takes the flags and position
 * from attributes and the separator, TextAttr and Format from child elements. writeXML prints the
 * whole DataLabel element with its own tags, and clone deep-copies TextAttr and Format.
 */
package com.fr.chart.axis;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.Glyph;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.chart.plot.DataPoint;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.util.Utils;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.Format;

/**
 * 数据标签的属性.
 */
public class DataLabelInfo implements XMLable{
	
	private static final long serialVersionUID = 1945411573328281811L;
	
	/**
	 * Matches the element name that writeXML prints.
	 */
	public static final String XML_TAG = "DataLabel";
	
	/** Series名 */
	private boolean showSeriesName = false;
	
	/** 类别名 */
	private boolean showCategoryName = false;
	
	/** 数据值 */
	private boolean showValue = false;
	
	/** 位置 */
	private byte position = 4;
	
	/** 图例项 */
	private boolean showLegendItem = false;
	
	/** 分隔符 */
	private String separation = ",";
	
	/** 显示标签的文本属性 */
	private TextAttr textAttr = null;
	
	/** 显示数值标签的格式 */
	private Format format = new DecimalFormat("0");
	
	public DataLabelInfo() {
	
	}
	
	public void setShowSeriesName(boolean b) {
		this.showSeriesName = b;
	}
	
	public boolean isShowSeriesName() {
		return this.showSeriesName;
	}
	
	public void setShowCategoryName(boolean b) {
		this.showCategoryName = b;
	}
	
	public boolean isShowCategoryName() {
		return this.showCategoryName;
	}
	
	public void setShowValue(boolean b) {
		this.showValue = b;
	}
	
	public boolean isShowValue() {
		return this.showValue;
	}
	
	public void setPosition(byte b) {
		this.position = b;
	}
	
	public byte getPosition() {
		return this.position;
	}
	
	public void setShowLegendItem(boolean b) {
		this.showLegendItem = b;
	}
	
	public boolean isShowLegendItem() {
		return this.showLegendItem;
	}
	
	public void setSeparation(String s) {
		this.separation = s;
	}
	
	public String getSeparation() {
		return this.separation;
	}
	
	public void setTextAttr(TextAttr attr) {
		this.textAttr = attr;
	}
	
	public TextAttr getTextAttr() {
		return this.textAttr;
	}
	
	public void setFormat(Format f) {
		this.format = f;
	}
	
	public Format getFormat() {
		return this.format;
	}
	
	/**
	 * Builds the text in the order category name, series name, value. The separator goes only
	 * between parts that are present, and flag records whether anything has been appended yet.
	 * Null category or series names are skipped. With all three shown, names Q1 and Sales and
	 * separator ",", the text begins "Q1,Sales," and ends with the value.
	 */
	public Glyph createDataLabel(DataPoint datapoint) {
		String dataString = "";  //存储数据标签值
		boolean flag = false;
		if (isShowCategoryName() && datapoint.getCategoryName() != null) {
			dataString += datapoint.getCategoryName();
			flag = true;
		}
		if (isShowSeriesName() && datapoint.getSeriesName() != null) {
			if (flag) {
				dataString += this.getSeparation();
			} else {
				flag = true;
			}
			dataString += datapoint.getSeriesName();
		}
		if (isShowValue()) {
			if (flag) {
				dataString += this.getSeparation();
			} else {
				flag = true;
			}
			// The value is turned into text by Utils.doubleToString and parsed back into a Double
			// before formatting, so the default pattern "0" shows it without decimals. A null
			// format falls back to the doubleToString text.
			String formatStr = null;
			if (format != null) {
				formatStr =  format.format(Double.valueOf(Utils.doubleToString(datapoint.getValue())));
			}
			if (formatStr != null) {
				dataString += formatStr;
			} else {
				dataString += Utils.doubleToString(datapoint.getValue());
			}
		}
		
		// Laid out with textAttr, which stays null unless it is set or read from XML.
		TextGlyph glyph = new TextGlyph(dataString, this.textAttr);
		Dimension2D dimension = glyph.preferredDimension();
		Rectangle2D rectangle = datapoint.getShape().getBounds2D();
		// Position codes are 4 right (the default), 1 above, 2 left, 3 below and 0 centred; any
		// other value makes no setBounds call. For a shape at x 10, y 20, 30 wide and 40 high, and
		// a 12 by 10 label, code 4 places the label at x 40, y 35.
		if (this.position == 4) {
			// 图形右侧
			glyph.setBounds(new Rectangle2D.Double(rectangle.getX() + rectangle.getWidth(), rectangle.getY() +
					(rectangle.getHeight() - dimension.getHeight()) / 2, dimension.getWidth(), dimension.getHeight()));
		} else if (this.position == 1) {
			// 图形上方
			glyph.setBounds(new Rectangle2D.Double(rectangle.getX() + (rectangle.getWidth() - dimension.getWidth()) / 2,
					rectangle.getY() - dimension.getHeight(), dimension.getWidth(), dimension.getHeight()));
		} else if (this.position == 2) {
			// 图形左侧
			glyph.setBounds(new Rectangle2D.Double(rectangle.getX() - dimension.getWidth(), rectangle.getY() +
					(rectangle.getHeight() - dimension.getHeight()) / 2, dimension.getWidth(), dimension.getHeight()));
		} else if (this.position == 3) {
			// 图形下方
			glyph.setBounds(new Rectangle2D.Double(rectangle.getX() + (rectangle.getWidth() - dimension.getWidth()) / 2,
					rectangle.getY() + rectangle.getHeight(), dimension.getWidth(), dimension.getHeight()));
		} else if (this.position == 0) {
			// 图形中间
			glyph.setBounds(new Rectangle2D.Double(rectangle.getX() + (rectangle.getWidth() - dimension.getWidth()) / 2,
					rectangle.getY() + (rectangle.getHeight() - dimension.getHeight()) / 2, dimension.getWidth(), dimension.getHeight()));
		}

		return glyph;
	}

	/**
	 * 从XML文件中读取
	 * @param reader - XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		
		// The DataLabel element's attributes arrive in the isAttr call and its child elements in
		// later calls; absent attributes keep their current values. Byte.parseByte throws for
		// non-numeric text or values outside -128 to 127.
		if (reader.isAttr()) {
			String sValue = reader.getAttr("seriesName");
			if(sValue != null) {
				this.showSeriesName = Boolean.valueOf(sValue).booleanValue();
			}
			sValue = reader.getAttr("catyName");
			if(sValue != null) {
				this.showCategoryName = Boolean.valueOf(sValue).booleanValue();
			}
			
			sValue = reader.getAttr("showValue");
			if(sValue != null) {
				this.showValue = Boolean.valueOf(sValue).booleanValue();
			}
			
			sValue = reader.getAttr("position");
			if(sValue != null) {
				this.position = Byte.parseByte(sValue);
			}
			
			sValue = reader.getAttr("showItem");
			if(sValue != null) {
				this.showLegendItem = Boolean.valueOf(sValue).booleanValue();
			}
		} else if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Separation".equals(tagName)) {
				this.separation = reader.getElementValue();
			} else if ("TextAttr".equals(tagName)) {
				this.textAttr = (TextAttr)reader.readXMLObject(new TextAttr());
			} else if ("Format".equals(tagName)) {
				this.format = ReportXMLUtils.readFormat(reader);
			}
		}
	}
	
	/**
	 * 写成XML文件
	 * @param writer - PrintWriter
	 */
	public void writeXML(PrintWriter writer) {
		writer.print("<DataLabel");
		writer.print(" seriesName=\"" + this.showSeriesName + "\"");
		writer.print(" catyName=\"" + this.showCategoryName + "\"");
		writer.print(" showValue=\"" + this.showValue + "\"");
		writer.print(" position=\"" + this.position + "\"");
		writer.print(" showItem=\"" + this.showLegendItem + "\"");
		writer.print(">");
		if(this.separation != null) {
			writer.print("<Separation>");
			// CDATA keeps characters such as < and & in the separator unescaped.
			writer.print("<![CDATA[");
			writer.print(this.separation);
			writer.print("]]>");
			writer.print("</Separation>");
		}
		if(this.textAttr != null) {
			this.textAttr.writeXML(writer);
		}
		// A null format is not written, so reading the output back leaves the default "0" pattern
		// in place rather than null.
		if(this.format != null) {
			ReportXMLUtils.writeFormat(writer, this.format);
		}
		writer.print("</DataLabel>");
	}
	
	/**
	 * 克隆方法
	 * @return 复制的对象
	 * @throws CloneNotSupportedException - 异常抛出
	 */
	public Object clone() throws CloneNotSupportedException {
		// The separator String is shared because it is immutable, while TextAttr and Format get
		// their own copies.
		DataLabelInfo cloned = (DataLabelInfo)super.clone();
		if(this.textAttr != null) {
			cloned.textAttr = (TextAttr)this.textAttr.clone();
		}
		if(this.format != null) {
			cloned.format = (Format)this.format.clone();
		}
		
		return cloned;
	}
}
