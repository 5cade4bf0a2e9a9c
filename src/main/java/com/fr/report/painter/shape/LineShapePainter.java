/*
 * Supplies a diagonal line as the shape for the painter base class, with one boolean choosing
 * which diagonal; that flag is the only state saved to and read from XML.
 */
package com.fr.report.painter.shape;

import com.fr.base.xml.XMLableReader;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.io.PrintWriter;

public class LineShapePainter extends AbstractShapePainter {
	private boolean isPositiveArrow = false;

	/**
	 * With the flag set, the line runs from bottom-left to top-right, so 99 by 49 gives (0,49) to
	 * (99,0); otherwise it runs from (0,0) to (99,49).
	 */
	public Shape getShape(double sWidth, double sHeight) {
		if (isPositiveArrow())
			return new Line2D.Double(0.0D, sHeight, sWidth, 0.0D);
		else
			return new Line2D.Double(0.0D, 0.0D, sWidth, sHeight);
	}


	/**
	 * 判断是否是正向箭头
	 *
	 * @return 是否正向
	 */
	public boolean isPositiveArrow() {
		return isPositiveArrow;
	}


	/**
	 * 设置是否在正方向搞箭头
	 *
	 * @param positive 是否正向
	 */
	public void setPositiveArrow(boolean positive) {
		this.isPositiveArrow = positive;
	}


	/**
	 * 读取属性
	 *
	 * @param reader 读取流
	 */

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		Object obj = null;
		String value;
		// Only an Attributes child is read; Boolean.valueOf turns any text other than true, in any
		// case, into false.
		if (reader.isChildNode())
			if (reader.getTagName().equals("Attributes") && (value = reader
					.getAttr("isPositiveArrow")) != null)
				this.setPositiveArrow(Boolean.valueOf(value).booleanValue());
	}


	/**
	 * 写出属性
	 *
	 * @param writer 输出流
	 */

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		writer.println("<Attributes isPositiveArrow=\"" + isPositiveArrow() + "\""
				+ " />");
	}
}
