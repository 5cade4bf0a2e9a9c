/*
 * Builds a polyline from moveTo, lineTo and closePath calls and paints it as a thick 3D ribbon.
 * Each segment between consecutive points is projected at depth z and at z-deep, and the four
 * projected corners form one filled quadrilateral. draw fills every quadrilateral with the color
 * and alpha, then restores the previous paint and composite. getShape merges the same
 * quadrilaterals into one path.
 */
package com.fr.chart.shape3d;

import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 绘制3D的折线.
 */
public class FoldLine3D extends SoloGlyph implements Object3D {

    /**
     * Front depth given to projectee; the rear edge of every segment is at z - deep.
     */
    float z = 0; //深度位置(单位为投影距离)
    float deep = 60; //折线渲染的厚度(单位为投影距离)

    private Projection projection = new Projection(); //投影类
    /**
     * Raw list of Point2D in call order; moveTo must come first, since lineTo only appends.
     */
    List point_list = new ArrayList(); //2维的描点集合
    Color color = Color.BLUE; //本身的填充色
    private float alpha = 1f;    //透明度

    /**
     * 设置折线距离观察者的距离和厚度.
     * @param z float
     * @param deep float
     */
    public FoldLine3D(float z,float deep){
        this.z = z;
        this.deep = deep;
    }

    public FoldLine3D(double z, double deep) {
        this.z = (float) z;
        this.deep = (float) deep;
    }

    /**
    * 起点.
     */
    public void moveTo(float x,float y){
        // Clearing means each moveTo discards the previous polyline; only one path is kept.
        point_list.clear();
        point_list.add(new Point2D.Float(x,y));
    }

    /**
     * 添加下一个端点.
     */
    public void lineTo(float x, float y) {
        point_list.add(new Point2D.Float(x,y));
    }

    /**
     * 结束.
     */
    public void closePath(){
        if(point_list.size()>0){
            // Re-adding the first point makes getGeneralPaths build the closing segment too; a
            // second call appends another copy, adding a zero-length segment.
            point_list.add(point_list.get(0));
        }
    }

    public void draw(Graphics graphics){
        Graphics2D g2d = (Graphics2D) graphics;
        Composite oldcp = g2d.getComposite();
        Paint oldPaint = g2d.getPaint();

        //设定颜色与透明度
        g2d.setPaint(getColor());
        // AlphaComposite.getInstance throws IllegalArgumentException for alpha outside 0..1, so
        // setAlpha values must stay in that range.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));

        GeneralPath[] gps = getGeneralPaths();
        for(int i=0;i<gps.length;i++){
            g2d.fill(gps[i]);
        }

        //还原现场
        g2d.setPaint(oldPaint);
        g2d.setComposite(oldcp);
    }

    /**
     * 投影计算集合转化成面数组.
     */
    private GeneralPath[] getGeneralPaths() {
        List p_list = new ArrayList();
        // n points give n-1 quadrilaterals; with fewer than two points the array is empty and
        // nothing is drawn.
        for(int i=0;i<point_list.size()-1;i++){
            double x1 =((Point2D)point_list.get(i)).getX();
            double y1 =((Point2D)point_list.get(i)).getY();
            double x2 =((Point2D)point_list.get(i+1)).getX();
            double y2 =((Point2D)point_list.get(i+1)).getY();

            // p1 to p2 runs along the front edge, p3 to p4 back along the rear edge, closing the
            // segment's face.
            Point2D p1 = getProjection().projectee(x1,y1,z);
            Point2D p2 = getProjection().projectee(x2,y2,z);
            Point2D p3 = getProjection().projectee(x2,y2,z-deep);
            Point2D p4 = getProjection().projectee(x1,y1,z-deep);
            GeneralPath gp = new GeneralPath();
            gp.moveTo((float)p1.getX(),(float)p1.getY());
            gp.lineTo((float)p2.getX(),(float)p2.getY());
            gp.lineTo((float)p3.getX(),(float)p3.getY());
            gp.lineTo((float)p4.getX(),(float)p4.getY());
            gp.closePath();
            p_list.add(gp);
        }
        GeneralPath[] p_array = (GeneralPath[])p_list.toArray(new GeneralPath[p_list.size()]);
        return p_array;
    }

    public Shape getShape() {
        GeneralPath big_gp = new GeneralPath();
        GeneralPath[] gps = getGeneralPaths();
        for(int i=0;i<gps.length;i++){
            // Appended unconnected so each quadrilateral stays its own subpath.
            big_gp.append(gps[i],false);
        }
        return big_gp;
    }

    public void setBounds(Rectangle2D r2d) {
    }

    /**
     * 设置折线的填充色.
     */
    public void setColor(Color color){
        this.color = color;
    }

    public Color getColor(){
        return this.color;
    }

    /**
     * 设置折线的透明度.
     */
    public void setAlpha(float alpha){
        this.alpha = alpha;
    }

    /**
     * 折线的透明度.
     */
    public float getAlpha(){
        return this.alpha;
    }

    /**
     * 设置折线的3D投影类.
     */
    public void setProjection(Projection projection){
        this.projection = projection;
    }

    /**
     * 取得折线的投影类.
     */
    public Projection getProjection(){
        return this.projection;
    }

}
