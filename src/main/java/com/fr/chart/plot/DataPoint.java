/*
 * Holds one chart value with its category and series names, tooltip and link text, the glyph that
 * draws it and an optional label glyph. draw paints the drawing glyph and then the label.
 * getImageMapAreaTag builds an HTML area tag from the drawing glyph's shape: rectangles become
 * rect coordinates and any other shape becomes a flattened polygon, both shifted by the plot
 * glyph's origin. equals compares the category name, the series name and the value.
 */
package com.fr.chart.plot;

import com.fr.base.core.html.Tag;
import com.fr.chart.core.Glyph;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.core.glyph.SoloGlyph;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * 单个数据点
 */
public class DataPoint extends SoloGlyph {
	private int index;
	private double value;

	private String categoryName;
	private String seriesName;

	private String toolTipText;
	private String urlText;

	/**
	 * setShape replaces this field with a ShapeGlyph. getShape, and through it the image map,
	 * reads the shape from whatever glyph is held here.
	 */
	private Glyph drawImpl; // 绘制逻辑(可以是Glyph或者Shape)
	private Glyph dataLabel;

	/**
	 * 构造
	 * 
	 * @param index
	 *            序号
	 * @param categoryName
	 *            所属类别名
	 * @param seriesName
	 *            所属seris名
	 * @param value
	 *            对应的值(如果是scatter plot,则为和类别对应的值)
	 */
	public DataPoint(int index, String categoryName, String seriesName,
			double value) {
		this.index = index;
		this.categoryName = categoryName;
		this.seriesName = seriesName;
		this.value = value;
	}

	/**
	 * 设置在自己所属序列中的序号
	 * 
	 * @param index
	 *            序号
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 获得在自己所属序列中的序号
	 * 
	 * @return 序号
	 */
	public int getIndex() {
		return this.index;
	}

	/**
	 * 设置对应的值(如果是scatter plot,则为和类别对应的值)
	 * 
	 * @param f
	 *            对应的值
	 */
	public void setValue(double f) {
		this.value = f;
	}

	/**
	 * 获得对应的值(如果是scatter plot,则为和类别对应的值)
	 * 
	 * @return
	 */
	public double getValue() {
		return this.value;
	}

	/**
	 * 设置所属类别名
	 * 
	 * @param name
	 *            所属类别名
	 */
	public void setCategoryName(String name) {
		this.categoryName = name;
	}

	/**
	 * 获得所属类别名
	 * 
	 * @return 所属类别名
	 */
	public String getCategoryName() {
		return this.categoryName;
	}

	/**
	 * 设置所属series名
	 * 
	 * @param name
	 *            所属series名
	 */
	public void setSeriesName(String name) {
		this.seriesName = name;
	}

	/**
	 * 获得所属series名
	 * 
	 * @return 所属series名
	 */
	public String getSeriesName() {
		return this.seriesName;
	}

	/**
	 * 设置Url
	 * 
	 * @param text
	 *            Url
	 */
	public void setUrlText(String text) {
		this.urlText = text;
	}

	/**
	 * 获得Url
	 * 
	 * @return Url
	 */
	public String getUrlText() {
		return this.urlText;
	}

	/**
	 * 设置ToolTip
	 * 
	 * @param text
	 *            ToolTip Text
	 */
	public void setToolTipText(String text) {
		this.toolTipText = text;
	}

	/**
	 * 获得ToolTip
	 * 
	 * @return ToolTip
	 */
	public String getToolTipText() {
		return this.toolTipText;
	}

	/**
	 * 设置绘制逻辑(可以是Glyph或者Shape)
	 * 
	 * @param drawImpl
	 *            绘制逻辑(可以是Glyph或者Shape)
	 */
	public void setDrawImpl(Glyph drawImpl) {
		this.drawImpl = drawImpl;
	}

	/**
	 * 获得绘制逻辑(可以是Glyph或者Shape)
	 * 
	 * @return 绘制逻辑(可以是Glyph或者Shape)
	 */
	public Glyph getDrawImpl() {
		return this.drawImpl;
	}

	public void setDataLabel(Glyph label) {
		this.dataLabel = label;
	}

	public Glyph getDataLabel() {
		return this.dataLabel;
	}
	/**
	 * 设置Shape 此函数仅供需要绘制Shape的派生类使用
	 * 
	 * @param shape
	 *            shape对象
	 */
	public void setShape(Shape shape) {
		this.drawImpl = new ShapeGlyph(shape);
	}

	/**
	 * 获得Shape，drawImpl为null时返回null
	 */
	public Shape getShape() {
		return (this.drawImpl == null) ? null : drawImpl.getShape();
	}

	/**
	 * 绘制自己 不仅绘制drawImpl而且绘制DataLabel
	 */
	public void draw(Graphics graphics) {
		// The label is drawn after the shape, so it is painted on top.
		if (drawImpl != null) {
			drawImpl.draw(graphics);
		}
		if (dataLabel != null) {
			this.dataLabel.draw(graphics);
		}
	}

	/**
	 * 获取Imagemap的点击区块
	 * 
	 * @param view
	 *            ChartGlyph
	 * @return ImagemapArea
	 */
	public Tag getImageMapAreaTag(ChartGlyph view) {
		ChartGlyph chartGlyph = view;
		// Shape coordinates are relative to the plot glyph, so its origin, truncated to int, is
		// added to each point.
		int xOffset = (int) chartGlyph.getPlotGlyph().getBounds().getX();
		int yOffset = (int) chartGlyph.getPlotGlyph().getBounds().getY();

		// Empty strings count as absent, the same as null.
		boolean hasUrlText = !((urlText == null) || urlText.equals(""));
		boolean hasToolTip = !((toolTipText == null) || toolTipText.equals(""));

		Tag tag = new Tag("area");
		tag.attr("shape", getShapeType());
		tag.attr("coords", getShapeCoords(xOffset, yOffset));

		if (hasToolTip) {
			// alt is set once on either path: beside the title here, or alone below when there is
			// no tooltip.
			tag.attr("title", toolTipText);
			tag.attr("alt", "");
		}

		if (hasUrlText) {
			tag.attr("href", urlText);
		}

		if (!hasToolTip) {
			tag.attr("alt", "");
		}

		return tag;
	}

	/**
	 * 根据Shape获取shape的类型(shape=poly(多边形) or shape=rect(矩形))
	 */
	private String getShapeType() {
		// A null drawImpl gives a null shape, which is not a Rectangle2D. It therefore falls to
		// poly, and getPolyCoords then throws IllegalArgumentException.
		if (getShape() instanceof Rectangle2D) {
			return "rect";
		} else {
			return "poly";
		}
	}

	/**
	 * 根据Shape及偏移的值写出坐标位置
	 */
	private String getShapeCoords(int xOffset, int yOffset) {
		if (getShape() instanceof Rectangle2D) {
			return getRectCoords((Rectangle2D) getShape(), xOffset, yOffset);
		} else {
			return getPolyCoords(getShape(), xOffset, yOffset);
		}
	}

	/**
	 * 获取矩形的坐标 (左上角，右下角； 宽或高为0时补1px，避免区域面积为0)
	 * 
	 * @param xOffset
	 *            偏移的x值
	 * @param yOffset
	 *            偏移的y值
	 * 
	 * @return 矩形坐标
	 */
	private String getRectCoords(Rectangle2D r, int xOffset, int yOffset) {
		if (r == null) {
			throw new IllegalArgumentException("Null 'rectangle' argument.");
		}
		// Each coordinate is truncated to int before the offset is added; e.g. x 10.7, width 0.5
		// and offset 5 give xStart 15 and xEnd 15, which is bumped to 16 below.
		int xStart = (int) r.getX() + xOffset;
		int yStart = (int) r.getY() + yOffset;
		int xEnd = xStart + (int) r.getWidth();
		int yEnd = yStart + (int) r.getHeight();

		if (xEnd == xStart) {
			xEnd += 1;
		}
		if (yEnd == yStart) {
			yEnd += 1;
		}
		return ("" + xStart + "," + yStart + "," + xEnd + "," + yEnd);
	}

	/**
	 * 获得多边形的坐标
	 * 
	 * @param xOffset
	 *            偏移的x值
	 * @param yOffset
	 *            偏移的y值
	 * 
	 * @return 多边形坐标
	 */
	private String getPolyCoords(Shape shape, int xOffset, int yOffset) {
		if (shape == null) {
			throw new IllegalArgumentException("Null 'shape' argument.");
		}

		StringBuffer result = new StringBuffer();

		// 是否第一个点
		int pointNum = 1;
		float[] coords = new float[6];// 记录点的坐标

		// Flatness 1.0 makes the iterator return only straight segments, so curves arrive as lines
		// and the first two entries of coords hold each endpoint.
		PathIterator pi = shape.getPathIterator(null, 1.0f);
		while (!pi.isDone()) {
			pi.currentSegment(coords);
			// pointNum marks the first point, which is written without a leading comma; e.g. two
			// points give x1,y1,x2,y2.
			if (pointNum != 0) {
				pointNum = 0;
				result.append((int) coords[0] + xOffset);
				result.append(",").append((int) coords[1] + yOffset);
			} else {
				result.append(",");
				result.append((int) coords[0] + xOffset);
				result.append(",");
				result.append((int) coords[1] + yOffset);
			}
			pi.next();
		}
		return result.toString();
	}

	/**
	 * 是否属于相同的类别和序列点
	 * 
	 * @param obj
	 *            数据点
	 * 
	 * @return 是否为相同的类别和序列点
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof DataPoint)) {
			return false;
		}

		DataPoint other = (DataPoint) obj;

		// A null name equals only a null name. Index, tooltip, link and glyphs are ignored, and
		// the value uses ==, so NaN never matches and 0.0 matches -0.0.
		if (this.categoryName == null) {
			if (other.categoryName != null) {
				return false;
			}
		} else if (!this.categoryName.equals(other.categoryName)) {
			return false;
		}
		if (this.seriesName == null) {
			if (other.seriesName != null) {
				return false;
			}
		} else if (!this.seriesName.equals(other.seriesName)) {
			return false;
		}

		return this.value == other.value;
	}

	/**
	 * Clone方法
	 * 
	 * @returns 复制的新对象
	 */
	public Object clone() throws CloneNotSupportedException {
		return (DataPoint) super.clone();
	}

	/**
	 * DataPoint的文字输出
	 * 
	 * @return 对象的文本描述信息
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		// Null names print as the text null.
		result.append(this.categoryName).append(" ");
		result.append(this.seriesName).append(" ");
		result.append(this.value);
		return result.toString();
	}
}
