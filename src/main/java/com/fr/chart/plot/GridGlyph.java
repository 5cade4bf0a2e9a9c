/*
 * Draws a square reference grid over a width by height area with a line every gap pixels,
 * labelling each line with its pixel offset. Nothing is drawn while the line style is 0.
 */
package com.fr.chart.plot;

import com.fr.base.core.GraphHelper;
import com.fr.chart.core.Shadow;
import com.fr.chart.core.glyph.SoloGlyph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * GridGlyph类 表示图表背景网格的Glyph.
 * 
 */
public class GridGlyph extends SoloGlyph {
	
	private int lineStyle = 0;
	
	private Color lineColor = new Color(82,185,219);
	
	private Shadow shadow = null;
	
	int width = 100;
	int height = 100;
	int gap = 10;    // 面板上的网格间的空间	
	
	/**
	 * Leaves lineStyle at 0, so draw paints nothing until setLineStyle is called; the sized
	 * constructor sets style 1 instead.
	 */
	public GridGlyph() {
	}
	
	 public GridGlyph(int width, int height) {
        super();
        this.width = width;
        this.height = height;
        this.lineStyle = 1;
    }
	
	public int getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}
	
	public Color getGridLineColor() {
		return lineColor;
	}

	
	public void setGridLineColor(Color color) {
		this.lineColor = color;
	}
	
	/**
	 * 绘制网格线及其刻度
	 * @param g 面板
	 */
	public void draw(Graphics g) {
		final Graphics2D g2d = (Graphics2D) g;
		if (getLineStyle() != 0) {
			g2d.setPaint(getGridLineColor());
			// Integer division with a strict loop bound: for height 100 and gap 10, rows is 10 and
			// lines fall at y 0 through 90, with none at y 100.
			int rows = height/gap;
			int cols = width/gap;
			int i = 0;//y
			int j = 0;//x
			for (i = 0; i < rows; i++) {
				GraphHelper.drawLine(g2d, 0, i * gap, width, i * gap, this.getLineStyle());
                GraphHelper.drawRotatedString(g2d, Integer.toString(i * gap), 0, i * gap, 0);			
			}
			
			for (j = 0; j < cols; j ++) {
				GraphHelper.drawLine(g2d, j * gap, 0, j * gap, height, this.getLineStyle());
				// Column labels are rotated by -90 so they run along the vertical lines.
				GraphHelper.drawRotatedString(g2d, Integer.toString(j * gap), j * gap, 0, -90);
			}
		}
	}
	
	/**
     * 返回Glyph绘图所包括的区域
     */
    public Shape getShape(){
        // Always an empty rectangle, so the grid adds no area to any shape built from it.
        return new Rectangle();
    }
    
    public void setBounds(Rectangle2D rect)	{
	}
    
    public Object clone() throws CloneNotSupportedException {
		return (GridGlyph)super.clone();
	}
}
