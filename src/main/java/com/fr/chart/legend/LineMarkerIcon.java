/*
 * Paints a square legend icon, LEGEND_ICON_WIDTH on a side, with its top-left at the current
 * origin. A nonzero lineStyle draws a horizontal line through the middle, and a marker is drawn
 * centered on top of it. If there is neither, the whole square is filled and the background, if
 * set, is painted over the fill. Every part is blended with alpha through a SRC_OVER composite,
 * and paint and composite are restored afterwards.
 */
package com.fr.chart.legend;

import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import com.fr.chart.marker.Marker;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

public class LineMarkerIcon {
    private Background background;
	private Color color;		           //颜色
	private int lineStyle = 0;         //线条style
	private Marker marker = null;      //形状
    /**
     * Passed to AlphaComposite.getInstance, which throws IllegalArgumentException outside 0 to 1.
     */
    private float alpha = 1f;          //混合alpha if<1,then maybe combined with others.
	public LineMarkerIcon(Color color, int lineStyle, Marker marker){
		this.color = color;
		this.lineStyle = lineStyle;
		this.marker = marker;
	}

    /**
     * 设置混合的alpha值
     */
    public void setAlpha(float alpha){
        this.alpha = alpha;
    }
    
    /**
     * 获取混合的alpha值
     */
    public float getAlpha(){
        return this.alpha;
    }

    public void setBackground(Background background){
        this.background = background;
    }

    public Background getBackground(){
        return background;
    }

	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();

		// With no color, the caller's current paint is used for the line and the fill.
		if (color != null) {
			g2d.setPaint(color);
		}

        Composite oldComposite = g2d.getComposite();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        boolean needDraw = true;
		// The line and the marker are not exclusive. The line is drawn first so the marker lands
		// on top, both centered at 5.5, 5.5.
		if (lineStyle != 0) {			
			GraphHelper.drawLine(g2d, 0, getIconHeight()/2.0, getIconWidth(), getIconHeight()/2.0, lineStyle);
            needDraw = false;
		}

		if (marker != null){
			marker.paint(g2d, getIconWidth()/2.0, getIconHeight()/2.0);
            needDraw = false;
		}
        // 既无线条也无标记时填充整个图标
        if(needDraw){
			// The fill comes first, so a background that paints only part of the square leaves the
			// color showing beneath it.
			g2d.fill(new Rectangle(0, 0, getIconWidth(), getIconHeight()));
            if(background != null){
                background.paint(g2d, new Rectangle(0, 0, getIconWidth(), getIconHeight()));
            }
        }

        g2d.setComposite(oldComposite);
		g2d.setPaint(oldPaint);
	}
	
	
    /**
     * 返回图标的宽度.
     * @return 宽度.
     */
    int getIconWidth() {
		// Width and height both return the same constant, so the icon is always square.
		return LegendItem.LEGEND_ICON_WIDTH;
	}

    /**
     * 返回图片的高度.
     * @return 高度.
     */
	int getIconHeight() {
		return LegendItem.LEGEND_ICON_WIDTH;
	}


}
