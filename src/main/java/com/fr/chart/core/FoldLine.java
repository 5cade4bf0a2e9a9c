/*
 * Draws one connecting path in a given colour, line style and transparency, and puts the Graphics
 * paint and composite back afterwards.
 */
package com.fr.chart.core;

import com.fr.base.core.GraphHelper;
import com.fr.chart.core.glyph.SoloGlyph;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 专门用来画点之间的连线。 
 */
public class FoldLine extends SoloGlyph {
    private GeneralPath generalPath;
    private int lineStyle = 1;
    private Color lineColor = Color.black;
    /**
     * The default 1 is fully opaque. draw passes this value to AlphaComposite.getInstance, which
     * throws IllegalArgumentException for values outside 0 to 1.
     */
    private float alpha = 1f;

    /**
     * 构造函数
     * @param generalPath 折线集
     * @param lineColor 颜色
     * @param lineStyle 线型
     */
    public FoldLine(GeneralPath generalPath, Color lineColor, int lineStyle) {
        this.generalPath = generalPath;
        this.lineColor = lineColor;
        this.lineStyle = lineStyle;
    }

    /**
     * 画线
     * @param g 画笔
     */
    public void draw(Graphics g) {
        // 线型为0时不画
        if (generalPath == null || lineStyle == 0) {
            return;
        }
        // The paint and composite are saved so that the colour and transparency set below do not
        // carry over to glyphs drawn later with the same Graphics. g must be a Graphics2D, or the
        // cast throws ClassCastException.
        Paint p = ((Graphics2D) g).getPaint();
        Composite cp = ((Graphics2D) g).getComposite();
        ((Graphics2D) g).setPaint(lineColor);
        ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
        GraphHelper.draw((Graphics2D) g, generalPath, lineStyle);

        ((Graphics2D) g).setPaint(p);
        ((Graphics2D) g).setComposite(cp);
    }

    /**
     * 获取图形
     * @return 图形
     */
    public Shape getShape() {
        // Returns the path object itself, so changes made through it change what draw paints.
        return generalPath;
    }

    /**
     * 设置透明度
     * @param alpha 透明度
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * 获取透明度
     * @return 透明度
     */
    public float getAlpha() {
        return alpha;
    }
}
