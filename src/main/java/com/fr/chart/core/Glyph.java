package com.fr.chart.core;

import com.fr.base.FCloneable;

import java.awt.Graphics;
import java.awt.Shape;
import java.util.Iterator;

/**
 * 图形接口, 任何图形应该具有画、容器迭代等属性
 */
public interface Glyph extends FCloneable {
    /**
     * 画图
     * @param g 用于画图的Graphics
     */
    void draw(Graphics g);

    /**
     * 选择区域
     * @return 选择区域
     */
    Iterator selectableChildren();

    /**
     * 获取Glyph的图形区域
     * @return 获取Glyph的图形区域
     */
    Shape getShape();
}
