package com.fr.chart.core;

import com.fr.base.Style;
import com.fr.base.xml.XMLableReader;
import com.fr.report.painter.AbstractPainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

/**
 * 基本个体的绘图类.
 */
public class GlyphPainter extends AbstractPainter {
    private Glyph glyph;

    /**
     * 构造函数
     *
     * @param glyph 基本个体
     */
    public GlyphPainter(Glyph glyph) {
        this.glyph = glyph;
    }

    /**
     * 设置glyph.
     * @param glyph glyph
     */
    public void setGlyph(Glyph glyph) {
        this.glyph = glyph;
    }

    /**
     * 获取Glyph.
     * @return Glyph
     */
    public Glyph getGlyph() {
        return this.glyph;
    }

    /**
     * 画图
     *
     * @param g      绘图Graphics
     * @param width  绘制区域宽度
     * @param height 绘制区域高度
     * @param status 样式
     */
    public void paint(Graphics g, int width, int height, Style status) {
        if (glyph == null){
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        // The shape must be non-null with a nonzero width and height. A zero size makes the scale
        // infinite or NaN.
        Shape shape = glyph.getShape();
        Rectangle2D bounds = shape.getBounds();
        // This is a uniform scale that fits the shape inside width × height while keeping its
        // aspect ratio. For example, a 50×20 shape in 200×100 gives min(4, 5) = 4. The origin is
        // not translated, so any offset of the bounds is scaled too.
        double scaleUp = Math.min(width / bounds.getWidth(), height / bounds.getHeight());
        AffineTransform oldTransform = g2d.getTransform();
        g2d.scale(scaleUp, scaleUp);

        try {
            glyph.draw(g2d);
        } finally {
            // This restores the transform saved before scaling.
            g2d.setTransform(oldTransform);
        }
    }

    /**
     * 从 interpreter 读取 xml.
     * @param interpreter 输入端
     */
    public void readXML(XMLableReader interpreter) {}

    /**
     * 向输出端 PrintWriter 写出 xml
     * @param printWriter    writer
     */
    public void writeXML(PrintWriter printWriter) {}

    /**
     * 克隆
     * @return 克隆得到的对象
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException{
        GlyphPainter glyphPainter = (GlyphPainter)super.clone();
        // The glyph is copied so the two painters do not share one glyph.
        if (this.glyph != null){
            glyphPainter.setGlyph((Glyph)this.glyph.clone());
        }
        return glyphPainter;
    }
}
