package com.fr.chart.core;

import com.fr.base.background.Background;
import com.fr.chart.GeneralInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

/**
 * 基本个体, 为具有背景, 阴影, 边框等基本属性的图形，使之类图形可以自动完成画背景、阴影、边框，
 * 具体图形细节由每个类自己去实现。
 */
public abstract class GeneralGlyph implements Glyph{
    /**
     * Every accessor goes through info, so it must not be null. Glyphs given the same GeneralInfo
     * share background, shadow, border and alpha.
     */
    private GeneralInfo info = new GeneralInfo();

    public GeneralGlyph() {
    }

    /**
     * 设置基本信息
     * @param info 具有背景、边框信息等的类
     */
    public void setInfo(GeneralInfo info) {
        this.info = info;
    }

    /**
     * 获取基本信息。
     * @return 基本信息
     */
    public GeneralInfo getInfo() {
        return info;
    }

    /**
     * 获取背景
     * @return 背景
     */
    public Background getBackground() {
        return getInfo().getBackground();
    }

    /**
     * 设置背景
     * @param background 背景
     */
    public void setBackground(Background background) {
        getInfo().setBackground(background);
    }

    /**
     * 获取阴影
     * @return 阴影
     */
    public Shadow getShadow() {
        return getInfo().getShadow();
    }

    /**
     * 设置阴影
     * @param shadow 阴影
     */
    public void setShadow(Shadow shadow) {
        getInfo().setShadow(shadow);
    }

    /**
     * 获取边框类型
     * @return 边框类型
     */
    public int getBorderStyle() {
        return getInfo().getBorderStyle();
    }

    /**
     * 设置边框类型
     * @param borderStyle 边框类型
     */
    public void setBorderStyle(int borderStyle) {
        getInfo().setBorderStyle(borderStyle);
    }

    /**
     * 获取边框颜色
     * @return 边框颜色
     */
    public Color getBorderColor() {
        return getInfo().getBorderColor();
    }

    /**
     * 设置边框颜色
     * @param borderColor 边框颜色
     */
    public void setBorderColor(Color borderColor) {
        getInfo().setBorderColor(borderColor);
    }

    public float getAlpha() {
        return getInfo().getAlpha();
    }

    public void setAlpha(float a) {
        getInfo().setAlpha(a);
    }

    /**
     * 为图形设置填充区域，但是各背景之间的区域不能填充
     */
    public abstract Shape getOutline4Fill();

    /**
     * 为图形画上背景,阴影,边框.不负责画图形内部结构,由子类再重载并画内部
     *
     * @param graphics 画笔
     */
    public void draw(Graphics graphics) {
        // This reads the field directly, not getInfo(). Outline4Fill is used as the area for
        // background, shadow and border; subclasses draw their own contents on top.
        info.paint(graphics, getOutline4Fill());
    }

    /**
     * The copy gets its own GeneralInfo, so changing the clone's background or border leaves the
     * original as it is.
     */
    public Object clone() throws CloneNotSupportedException{
        GeneralGlyph cloned = (GeneralGlyph)super.clone();
        cloned.info = (GeneralInfo)this.info.clone();
        return cloned;
    }
}
