package com.fr.chart;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.Shadow;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

/**
 * 定义了图表的模板元素.
 */
public abstract class ChartModule implements XMLable {
	/**
	 * Starts as a new GeneralInfo. Background, shadow, border and alpha are stored in it, so
	 * modules that share one info object, as switchPlot arranges, also share these settings.
	 */
	private GeneralInfo info = new GeneralInfo();
	private Rectangle2D predefinedBounds;

	/**
	 * 构造函数.
	 */
	public ChartModule() {
	}

	/**
	 * 获得图表常规信息对象.
	 * 
	 * @return 图表常规信息对象
	 */
	public GeneralInfo getInfo() {
		return info;
	}

	/**
	 * 设置图表常规信息对象.
	 * 
	 * @param info
	 *            图表常规信息对象
	 */
	public void setInfo(GeneralInfo info) {
		this.info = info;
	}

	/**
	 * 设置图表对象的预定义位置.
	 * 
	 * @param bounds
	 *            位置
	 */
	public void setPredefinedBounds(Rectangle2D bounds) {
		predefinedBounds = bounds;
	}

	/**
	 * 获得预定义的位置.
	 * 
	 * @return 预定义位置
	 */
	public Rectangle2D getPredefinedBounds() {
		return predefinedBounds;
	}

	/**
	 * 获得图表的背景属性.
	 * 
	 * @return Background对象
	 */
	public Background getBackground() {
		return info.background;
	}

	/**
	 * 设置图表的背景属性.
	 * 
	 * @param bk
	 *            背景对象
	 */
	public void setBackground(Background bk) {
		info.background = bk;
	}

	/**
	 * 返回图表的阴影对象.
	 * 
	 * @return 阴影对象
	 */
	public Shadow getShadow() {
		return info.shadow;
	}

	/**
	 * 设置图表的阴影对象.
	 * 
	 * @param sd
	 *            阴影对象
	 */
	public void setShadow(Shadow sd) {
		info.shadow = sd;
	}

	/**
	 * 返回图表的边框样式.
	 * 
	 * @return 图表的边框样式
	 */
	public int getBorderStyle() {
		return info.borderStyle;
	}

	/**
	 * 设置图表的边框样式.
	 * 
	 * @param style
	 *            边框样式
	 */
	public void setBorderStyle(int style) {
		info.borderStyle = style;
	}

	/**
	 * 获取图表边框的颜色.
	 * 
	 * @return 颜色
	 */
	public Color getBorderColor() {
		return info.borderColor;
	}

	/**
	 * 设置边框的颜色.
	 * 
	 * @param c
	 *            边框颜色
	 */
	public void setBorderColor(Color c) {
		info.borderColor = c;
	}

	/**
	 * 返回透明度.
	 * 
	 * @return 透明度（0到1之间）
	 */
	public float getAlpha() {
		return info.alpha;
	}

	/**
	 * 设置透明度.
	 * 
	 * @param d
	 *            透明度
	 */
	public void setAlpha(float d) {
		info.alpha = d;
	}

	/**
	 * 创建图形. 默认没有图形, 返回null.
	 * 
	 * @return 图形
	 */
	public com.fr.chart.core.Glyph createGlyph() {
		return null;
	}

	public void writeXML(PrintWriter writer) {
		// The GI element is omitted when info has been set to null.
		if (info != null) {
			writer.println("<GI>");
			info.writeXML(writer);
			writer.println("</GI>");
		}

		// Bounds are written only when set. readXML then leaves predefinedBounds null.
		if (predefinedBounds != null) {
			ReportXMLUtils.writeBounds(writer, predefinedBounds);
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("GI".equals(tagName)) {
				// A GI element replaces the whole info object rather than merging into it.
				GeneralInfo gi = (GeneralInfo) reader.readXMLObject(new GeneralInfo());
				info = gi;
			} else if ("Bounds".equals(tagName)) {
				predefinedBounds = ReportXMLUtils.readBounds(reader);
			}
		}
	}

	public Object clone() throws CloneNotSupportedException {
		ChartModule cm = (ChartModule) super.clone();
		// Requires info to be non-null. Cloning it keeps style edits on the copy from reaching the
		// original.
		cm.info = (GeneralInfo) info.clone();
		return cm;
	}

}
