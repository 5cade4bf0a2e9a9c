/*
 * Draws a shape fitted to a cell box: a subclass supplies the geometry through getShape, and paint
 * fills that shape with the style's background and then outlines it in the style's font color. The
 * XML and clone methods keep no state here, so subclasses call them through super and add their
 * own attributes.
 */
package com.fr.report.painter.shape;

import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLableReader;
import com.fr.report.painter.AbstractPainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.io.PrintWriter;

public abstract class AbstractShapePainter extends AbstractPainter implements
		ShapePainter {
	public void paint(Graphics g, int width, int height, Style style) {
		Graphics2D graphics2D = (Graphics2D) g;
		if (style == null)
			style = Style.DEFAULT_STYLE;
		// The last drawable pixel is at size minus one, so a 100-wide cell gives a shape spanning
		// 0 to 99 that stays inside the box; the background is painted first so the outline lands
		// on top of it.
		Shape shape = getShape(width - 1, height - 1);
		Background background = style.getBackground();
		if (background != null)
			background.paint(graphics2D, shape);
		graphics2D.setPaint(style.getFRFont().getForeground());
		GraphHelper.draw(graphics2D, shape);
	}

	/**
	 * 读取属性
	 *
	 * @param reader 读取流
	 */

	public void readXML(XMLableReader reader) {
	}


	/**
	 * 写出属性
	 *
	 * @param writer 输出流
	 */

	public void writeXML(PrintWriter writer) {
	}

	/**
	 * 复制
	 *
	 * @throws java.lang.CloneNotSupportedException 复制异常
	 * @return 克隆对象
	 */

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
