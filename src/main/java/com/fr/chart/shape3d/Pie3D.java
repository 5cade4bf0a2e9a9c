/*
 * Paints a 3D pie made of Cylinder sectors in layered passes. Each pass covers all sectors before
 * the next begins: bottoms, back bands, radial side faces, front bands, then tops, so later passes
 * paint over earlier ones of every sector. Side faces are sorted with Cylinder.CylinderSide, so
 * those nearest 90 degrees are drawn first. All passes share one translucent composite built from
 * alpha, and the previous composite is restored at the end.
 */
package com.fr.chart.shape3d;

import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *表现为3维的饼图
 *
 */
public class Pie3D extends SoloGlyph implements Object3D {

    /**
     * Default 0.5, so the pie is half transparent unless setAlpha is called; values must lie in
     * 0..1 for AlphaComposite.getInstance.
     */
    private float alpha = 0.5F; //透明度.
    private Projection projection = new Projection(); //投影类
    /**
     * Raw list holding Cylinder objects; getCylinder casts each entry, so only addCylinder should
     * fill it.
     */
    private List cylinderList = new ArrayList(); //柱体组成的饼图.


    /**
     * 画3D形状.
     */
    public void draw(Graphics graphics) {

        Graphics2D g2d = (Graphics2D) graphics;

        // 保存原来的合成方式.
        Composite combk = g2d.getComposite();
        // 透明度.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));


        // 画底面
        for (int i = 0; i < getCylinderCount(); i++) {
            Cylinder cl = getCylinder(i);
            g2d.setColor(cl.getColor().darker());
            g2d.fill(cl.bottom());
        }

        // 画后面

        for (int i = 0; i < getCylinderCount(); i++) {
            Cylinder cl = getCylinder(i);
            g2d.setColor(cl.getColor().darker());
            g2d.fill(cl.back());
        }

        // 对角度进行排序处理.

        Cylinder.CylinderSide[] sides= new Cylinder.CylinderSide[getCylinderCount()*2];
        // Two entries per sector, the start face at the even index and the end face at the odd
        // one, so sorting can interleave faces of different sectors.
        for(int i=0;i<getCylinderCount();i++){
        	sides[2*i] = new Cylinder.CylinderSide(getCylinder(i),true);
        	sides[2*i+1] = new Cylinder.CylinderSide(getCylinder(i),false);
        }

        // Ascending distance from 90 degrees per CylinderSide.compareTo gives the paint order for
        // the side pass.
        Arrays.sort(sides);


        // 画侧面
        for(int i=0;i<sides.length;i++){
        	Cylinder cl= sides[i].cylinder;
        	g2d.setColor(cl.getColor().darker());
        	if(sides[i].isStart){
        		g2d.fill(cl.getStartSide());
        	}else{
        		g2d.fill(cl.getEndSide());
        	}
        }


        // 画前面
        for (int i = 0; i < getCylinderCount(); i++) {
            Cylinder cl = getCylinder(i);
            g2d.setColor(cl.getColor());
            // Front bands use the undarkened color, the only full-tone pass; bottoms, backs and
            // sides are darker, tops brighter.
            g2d.fill(cl.front());
        }

        // 画顶面
        for (int i = 0; i < getCylinderCount(); i++) {
            Cylinder cl = getCylinder(i);
            g2d.setColor(cl.getColor().brighter());
            g2d.fill(cl.top());
        }

        //恢复原来的合成方式.
        g2d.setComposite(combk);

    }

    public Shape getShape() {
        GeneralPath gp = new GeneralPath();
        //这里是一个简化的处理, 直接合并各柱体的形状.
        for (int i = 0; i < getCylinderCount(); i++) {
            // Each sector contributes only its two face arcs, per Cylinder.getShape.
            gp.append(getCylinder(i).getShape(),false);
        }
        return gp;
    }

    public void addCylinder(Cylinder cl){
        cylinderList.add(cl);
    }

    public Cylinder getCylinder(int i){
        // Throws IndexOutOfBoundsException for i outside 0..getCylinderCount()-1.
        return (Cylinder) cylinderList.get(i);
    }

    public int getCylinderCount(){
        return cylinderList.size();

    }

    /**
     * 取得饼图的3D投影类.
     */
    public Projection getProjection(){
        return this.projection;
    }

    /**
     * 设置饼图的3D投影类.
     */
    public void setProjection(Projection rp) {
        this.projection = rp;
    }

    /**
     * 设置透明度.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * 取得透明度.
     */
    public float getAlpha(){
        return this.alpha;
    }

}
