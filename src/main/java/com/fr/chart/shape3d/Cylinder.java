/*
 * Models one angular sector of a cylinder, or the whole cylinder at the default 360-degree extent,
 * and turns it into projected 2D shapes. Each depth layer is an arc from the Projection, shifted
 * by x and y. top() is layer 0 and bottom() is layer depth. draw paints a solid cylinder on its
 * own. back, front, getStartSide and getEndSide return the separate visible pieces, which Pie3D
 * layers across several sectors. back and front clip the full-cylinder outline with side areas
 * chosen by where the start and end angles fall against boundary angles derived from the
 * projection's elevation and focus, and CylinderSide orders the flat radial faces for painting.
 */
package com.fr.chart.shape3d;

import com.fr.chart.core.ChartUtils;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.math.Object3D;
import com.fr.chart.math.Projection;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * 把圆柱体绘制成两个椭圆和一个扭曲的长方形.
 */

public class Cylinder extends SoloGlyph implements Object3D {

    /**
     * Depth offset of the top face: every layer index is added to it before being passed to
     * projecteeArc, so the top sits at start_y and the bottom at start_y plus depth.
     */
    double start_y=0;
    /**
     * Added to the projected bounds in getArc2D, back and front; the sum is truncated to an int
     * there.
     */
    private double x;         // the X of bounding rectangle
    private double y;         // the Y of bounding rectangle
    /**
     * Start angle and sweep in degrees, as Arc2D uses them; the sign of extent picks the clockwise
     * or counterclockwise branches in back and front.
     */
    private double start = 0.0;
    private double extent = 360.0;
    /**
     * Number of layers from top to bottom; it is truncated to int wherever used, so draw outlines
     * depth-1 intermediate layers.
     */
    double depth = 60;
    /**
     * Radius given to the projection; it also scales get_sin_theta and the isInner limit.
     */
    float R = 60f;


    private Projection projection = new Projection(); //投影类
    private Color color = Color.BLUE; //柱子本身的填充色

    /**
     * Only the depth offset, depth and radius are set; the sweep stays 0 to 360 and the position
     * (0, 0) until the setters are called.
     */
    public Cylinder(double start_y,double depth, double R) {
        this.start_y = start_y;
        this.depth = depth;
        this.R = (float)R;
    }


    /**
     * 从底面开始逐层绘制, 越往上颜色越亮, 最后画顶面.
     */
    public void draw(Graphics graphics) {
        Graphics2D g2d = (Graphics2D) graphics;

        // The fill starts darker than the base color so the stack of layers can brighten toward
        // the top.
        Color c = color.darker();

        // 画圆柱底面；
        g2d.setColor(c);
        g2d.fill(bottom());

        //画曲面.
        for (int i = (int) depth - 1; i > 0; i--) {
            // Layers run from depth-1 up to 1, each outline one step brighter than the last; with
            // depth 60 that is 59 arcs, and each channel rises by 59 unless it reaches 255 first.
            c = colorPlus(c);
            g2d.setColor(c);
            g2d.draw(getArc2D(i));
        }

        //画圆柱顶面.
        g2d.setColor(color.brighter());
        // The top is filled last so it covers the upper edges of the outlined layers.
        g2d.fill(top());
    }

    /**
     * Raises each channel by one, capped at 255; the three-argument Color constructor gives an
     * opaque color, so any alpha in c is not carried over.
     */
    private Color colorPlus(Color c) {
        return new Color(Math.min(c.getRed()+1,255),
                                        Math.min(c.getGreen()+1,255),
                                        Math.min(c.getBlue()+1,255));
    }

    public Arc2D bottom(){
        // The far face from top(), at layer (int) depth.
        return  getArc2D((int) depth);
    }




    /**
     * 返回整个圆柱体在3D视角中看到的后面部分的形状.<br>
     */
    public Area back() {

        // Open arc types make the path iterators trace only the curves, without chords or radii to
        // the center.
        Arc2D arc = top();
        arc.setArcType(Arc2D.OPEN);
        Arc2D arc2 = bottom();
        arc2.setArcType(Arc2D.OPEN);

        double theta_1 = arc.getAngleStart();
        double theta_2 = arc.getAngleExtent();
        // theta_3 is the end angle; theta_2 keeps its sign, which selects the clockwise or
        // counterclockwise case analysis below.
        double theta_3 = theta_1+theta_2;

        Area result = null;
        if(isInner()){
            // With the side hidden, the back is the band between the faces: along the top arc,
            // across to the bottom arc's end point, then back along the bottom arc from theta_3
            // with the sweep reversed.
            GeneralPath gp = new GeneralPath();
            gp.append(arc.getPathIterator(null),true);
            gp.lineTo((float)arc2.getEndPoint().getX(),(float)arc2.getEndPoint().getY());
            arc2.setAngleStart(theta_3);
            arc2.setAngleExtent(-theta_2);
            gp.append(arc2.getPathIterator(null),true);

            return new Area(gp);

        }



        //求出上椭圆.
        Rectangle rect = projection.projecteeArc(start_y,R, 0, 360).getBounds();
        rect.x = (int)(rect.x + x);
        rect.y = (int)(rect.y + y);
        // The full ellipse is used here, not the sector, so the outline built below covers the
        // whole cylinder; its bounds are shifted by x and y the same way as in getArc2D.
        Ellipse2D e2d = new Ellipse2D.Double(
                             rect.getX(), rect.getY(),
                             rect.getWidth(), rect.getHeight());
        //上椭圆外接矩形的上边两角.
        Point2D p1 = new Point2D.Double(e2d.getX(), e2d.getY());
        // p1-p2 is the top edge of the top ellipse's bounds and p3-p4 the bottom edge of the
        // bottom ellipse's bounds; getSideArea stretches its vertical edges between these two
        // lines.
        Point2D p2 = new Point2D.Double(e2d.getMaxX(), e2d.getY());


        //求出下椭圆.
        rect = projection.projecteeArc(start_y+(int)depth,R, 0, 360).getBounds();
        rect.x = (int)(rect.x + x);
        rect.y = (int)(rect.y + y);
        Ellipse2D e2d2 = new Ellipse2D.Double(
                             rect.getX(), rect.getY(),
                             rect.getWidth(), rect.getHeight());
        //下椭圆外接矩形的下边两角.
        Point2D p3 = new Point2D.Double(e2d2.getX(), e2d2.getMaxY());
        Point2D p4 = new Point2D.Double(e2d2.getMaxX(), e2d2.getMaxY());
        GeneralPath gp = new GeneralPath();
        // The quadrilateral joins the horizontal diameters of both ellipses; together with both
        // ellipses it forms the outline of the whole cylinder.
        gp.moveTo((float)e2d.getX(),(float)e2d.getCenterY());
        gp.lineTo((float)e2d.getMaxX(),(float)e2d.getCenterY());
        gp.lineTo((float)e2d2.getMaxX(),(float)e2d2.getCenterY());
        gp.lineTo((float)e2d2.getX(),(float)e2d2.getCenterY());
        gp.closePath();

        //上椭圆、中间的梯形和下椭圆合并后, 再减去下椭圆, 就是back.
        result = new Area(e2d);
        result.add(new Area(gp));
        result.add(new Area(e2d2));
        Area back = new Area(result);
        back.subtract(new Area(e2d2));


        // 分情况求出侧面梯形, 再与背面区域求交集.
        double sin_theta = get_sin_theta();
        // sita is the front/back boundary: isAngleAtFront holds where the sine is below sin(sita),
        // between 180-sita and 360+sita. Example: sin_theta 0.1 gives sita about -5.74, so about
        // 185.74 to 354.26 is front; the front range spans 180+2*sita, about 168.5 degrees, and
        // the back 180-2*sita, about 191.5.
        double sita = Math.toDegrees(Math.asin(-sin_theta));

        result = null;
        // Clockwise sweep: each branch picks the angle interval where the sweep lies in the back
        // range and turns it into a side area.
        if(theta_2 < 0){

            if(isAngleAtFront(theta_1)){

                // Starts in front and ends at back, so the back part runs from the boundary
                // 180-sita to the end angle.
                if(isAngleAtBack(theta_3)){
                    // 1-2
                    result = getSideArea(arc,arc2,180-sita,theta_3,p1,p2,p3,p4);
                }else{
                    // Both ends in front: a sweep at least as long as the front range (180+2*sita
                    // degrees) must pass through the whole back, so the full back region is used;
                    // a shorter one never leaves the front and contributes nothing.
                    if(!(theta_2 > -(180 + 2*sita))){
                        // 1-3
                        result = back;
                    }
                }

            }else if(isAngleAtFront(theta_3)){
                // 2-3
                result = getSideArea(arc,arc2,theta_1,sita,p1,p2,p3,p4);
            }else{
                // Both ends at back: a sweep shorter than the back range (180-2*sita) stays there;
                // a longer one crosses the front, leaving two back pieces, one on each side, which
                // are unioned.
                if(theta_2 > -(180 -2*sita)){
                    // 2-2
                    result =getSideArea(arc,arc2,theta_1,theta_3,p1,p2,p3,p4);
                }else{
                    // 0-1
                    Area temp = getSideArea(arc,arc2,sita,theta_1,p1,p2,p3,p4);
                    // 3-0
                    Area temp1 = getSideArea(arc,arc2,theta_3,180-sita,p1,p2,p3,p4);
                    result = new Area(temp);
                    result.add(temp1);
                }
            }
        }else if(theta_2 > 0){
            // Counterclockwise sweep: the same cases, with the boundary angle at each end swapped
            // between sita and 180-sita.
            if(isAngleAtFront(theta_1)){

                if(isAngleAtBack(theta_3)){
                    // 1-2
                    result = getSideArea(arc,arc2,sita,theta_3,p1,p2,p3,p4);
                }else{

                    if(!(theta_2 < 180 + 2*sita)){
                        // 1-3
                        result = back;
                    }
                }
            }else if(isAngleAtFront(theta_3)){
                // 2-3
                result = getSideArea(arc,arc2,180-sita,theta_1,p1,p2,p3,p4);
            }else{
                if(theta_2 < 180 - 2*sita){
                    // 2-2
                     result = getSideArea(arc,arc2,theta_3,theta_1,p1,p2,p3,p4);
                }else{
                    Area temp = getSideArea(arc,arc2,180-sita,theta_1,p1,p2,p3,p4);
                    // 0-1
                    Area temp2 = getSideArea(arc,arc2,sita,theta_3,p1,p2,p3,p4);
                    result = new Area(temp);
                    result.add(temp2);
                }
            }
        }

        // A zero extent, or a sweep that never reaches the back, leaves result null and yields an
        // empty area; otherwise the side quadrilaterals, which overshoot both faces, are clipped
        // to the back region.
        if(result == null){
            result = new Area();
        }else{
            result.intersect(back);
        }

        return result;
    }


    /**
     * 返回整个圆柱体在3D视角中看到的前面部分的形状.<br>
     */
    public Area front() {
        if(isInner()){
            // When only the inside is visible (see isInner), back alone carries the band and the
            // front is empty.
            return new Area();
        }

        //求出上椭圆.
        Rectangle rect = projection.projecteeArc(start_y,R, 0, 360).getBounds();
        rect.x = (int)(rect.x + x);
        rect.y = (int)(rect.y + y);
        Ellipse2D e2d = new Ellipse2D.Double(
                             rect.getX(), rect.getY(),
                             rect.getWidth(), rect.getHeight());
        //上椭圆外接矩形的上边两角.
        Point2D p1 = new Point2D.Double(e2d.getX(), e2d.getY());
        Point2D p2 = new Point2D.Double(e2d.getMaxX(), e2d.getY());

        //求出下椭圆.
        rect = projection.projecteeArc(start_y+(int)depth,R, 0, 360).getBounds();
        rect.x = (int)(rect.x + x);
        rect.y = (int)(rect.y + y);
        Ellipse2D e2d2 = new Ellipse2D.Double(
                             rect.getX(), rect.getY(),
                             rect.getWidth(), rect.getHeight());
        //下椭圆外接矩形的下边两角.
        Point2D p3 = new Point2D.Double(e2d2.getX(), e2d2.getMaxY());
        Point2D p4 = new Point2D.Double(e2d2.getMaxX(), e2d2.getMaxY());
        GeneralPath gp = new GeneralPath();
        gp.moveTo((float)e2d.getX(),(float)e2d.getCenterY());
        gp.lineTo((float)e2d.getMaxX(),(float)e2d.getCenterY());
        gp.lineTo((float)e2d2.getMaxX(),(float)e2d2.getCenterY());
        gp.lineTo((float)e2d2.getX(),(float)e2d2.getCenterY());
        gp.closePath();

        //上椭圆、中间的梯形和下椭圆合并后, 再减去上椭圆, 就是front.
        Area result = new Area(e2d);
        result.add(new Area(gp));
        result.add(new Area(e2d2));
        Area front = new Area(result);
        front.subtract(new Area(e2d));

        Arc2D arc = top();
        arc.setArcType(Arc2D.OPEN);
        Arc2D arc2 = bottom();
        arc2.setArcType(Arc2D.OPEN);

        double theta_1 = arc.getAngleStart();
        double theta_2 = arc.getAngleExtent();
        double theta_3 = theta_1+theta_2;

        Area result2 = null;
        // 分情况求出侧面梯形, 再与前面区域求交集.
        double sin_theta = get_sin_theta();
        double sita = Math.toDegrees(Math.asin(-sin_theta));

        // The complement of back: each branch keeps the part of the sweep inside the front range,
        // with the same boundary angles and the same span widths 180+2*sita and 180-2*sita.
        if(theta_2 < 0){
            if(isAngleAtFront(theta_1)){
                if(isAngleAtBack(theta_3)){
                    // 1-2
                    result2 = getSideArea(arc,arc2,180-sita,theta_1,p1,p2,p3,p4);
                }else{
                    // Both ends in front: a sweep shorter than the front range stays in front; a
                    // longer one wraps through the back, so the two front pieces at either end are
                    // unioned.
                    if(theta_2 > -(180 + 2*sita)){
                        // 1-3
                        result2 = getSideArea(arc,arc2,theta_3,theta_1,p1,p2,p3,p4);
                    }else{
                        // 0-1
                        Area temp = getSideArea(arc,arc2,180-sita,theta_1,p1,p2,p3,p4);
                        // 2-0
                        Area temp1 = getSideArea(arc,arc2,theta_3,sita,p1,p2,p3,p4);
                        result2 = new Area(temp);
                        result2.add(temp1);
                    }
                }
            }else if(isAngleAtFront(theta_3)){
                // 2-3
                result2 = getSideArea(arc,arc2,theta_3,sita,p1,p2,p3,p4);
            }else{
                // 2-2
                if(!(theta_2 > -(180 -2*sita))){
                    // Both ends at back with a sweep at least as wide as the back range: it
                    // crosses the whole front, so the full front region is used; otherwise nothing
                    // is added.
                    result2 = front;
                }
            }
        }else if(theta_2 > 0){
            if(isAngleAtFront(theta_1)){

                if(isAngleAtBack(theta_3)){
                    // 1-2
                    result2 = getSideArea(arc,arc2,theta_1,sita,p1,p2,p3,p4);
                }else{

                    if(theta_2 < 180 + 2*sita){
                        result2 = getSideArea(arc,arc2,theta_3,theta_1,p1,p2,p3,p4);
                    }else{
                        // 0-1
                        Area temp = getSideArea(arc,arc2,180-sita,theta_3,p1,p2,p3,p4);
                        // 2-0
                        Area temp2 = getSideArea(arc,arc2,theta_1,sita,p1,p2,p3,p4);
                        result2 = new Area(temp);
                        result2.add(temp2);
                    }
                }
            }else if(isAngleAtFront(theta_3)){
                // 2-3
                result2 = getSideArea(arc,arc2,180-sita,theta_3,p1,p2,p3,p4);
            }else{
                // 2-2.
                if(!(theta_2 < 180 - 2*sita)){
                    result2 = front;
                }
            }
        }

        // Null for a zero extent or a sweep lying wholly at back; the empty area then paints
        // nothing.
        if(result2 == null){
            result2 = new Area();
        }else{
            result2.intersect(front);
        }

        return result2;

    }


    /**
     * 返回圆柱体的上椭圆.
     */
    public Arc2D top(){
        // The face at layer 0, i.e. at depth start_y.
        return getArc2D(0);
    }

    /**
     * 取得绘制出某一侧面的 path.
     */
    public GeneralPath getStartSide(){

        // Radial face at the start angle: from the bottom center out to the bottom arc's start
        // point, up to the top arc's start point, and back in to the top center.
        Arc2D arc_top = top();
        Arc2D arc_bottom = bottom();

        GeneralPath gp = new GeneralPath();
        gp.moveTo((float)arc_bottom.getCenterX(),(float)arc_bottom.getCenterY());
        gp.lineTo((float)arc_bottom.getStartPoint().getX(),(float)arc_bottom.getStartPoint().getY());
        gp.lineTo((float)arc_top.getStartPoint().getX(),(float)arc_top.getStartPoint().getY());
        gp.lineTo((float)arc_top.getCenterX(),(float)arc_top.getCenterY());
        gp.closePath();

        return gp;

    }

    /**
     * 取得绘制出另外一侧面的 path.
     */
    public GeneralPath getEndSide(){

        // Same quadrilateral as getStartSide, but through the arcs' end points, i.e. at
        // start+extent.
        Arc2D arc_top = top();
        Arc2D arc_bottom = bottom();

        GeneralPath gp = new GeneralPath();
        gp.moveTo((float)arc_bottom.getCenterX(),(float)arc_bottom.getCenterY());
        gp.lineTo((float)arc_bottom.getEndPoint().getX(),(float)arc_bottom.getEndPoint().getY());
        gp.lineTo((float)arc_top.getEndPoint().getX(),(float)arc_top.getEndPoint().getY());
        gp.lineTo((float)arc_top.getCenterX(),(float)arc_top.getCenterY());
        gp.closePath();

        return gp;

    }

    /**
     * 取得某一深度处投影后的扇形, 并平移到(x, y).
     */
    private Arc2D getArc2D(int z) {
        Arc2D arc = projection.projecteeArc(start_y+z,R, start, extent);
        // getBounds rounds the projected frame out to whole pixels, and the shifted position is
        // truncated again, so every layer lands on integer coordinates; setArc keeps the projected
        // angles and arc type on the new frame.
        Rectangle rect = arc.getBounds();
        rect.x = (int)(rect.x + x);
        rect.y = (int)(rect.y + y);

        arc.setArc(rect, arc.getAngleStart(), arc.getAngleExtent(), arc.getArcType());

        return arc;
    }

    /**
     * 不是plot坐标系统里的绝对位置.
     */
    public Shape getShape() {
        //这里是一个简化的处理, 只取上下两个扇形.
        GeneralPath gp = new GeneralPath();
        // The two faces are appended unconnected, so the shape has the two arcs and nothing for
        // the side band.
        gp.append(getArc2D(0), false);
        gp.append(getArc2D((int)depth), false);
        return gp;
    }

    /**
     * 设置圆柱的投影类.
     */
    public void setProjection(Projection projection){
        // draw and every shape method reach isInner, get_sin_theta or getArc2D, which read this
        // projection, so it must be set before shapes are requested.
        this.projection = projection;
    }

    /**
     * 取得圆柱的3D投影类.
     */
    public Projection getProjection(){
        return this.projection;
    }

    /**
     * 设置是圆柱体的填充色.
     */
    public void setColor(Color color){
        this.color = color;
    }

    /**
     * 取得圆柱体的填充色.
     */
    public Color getColor(){
        return this.color;
    }

    public void setX(double x){
        this.x = x;
    }

    public double getX(){
        return this.x;
    }

    public void setY(double y){
        this.y = y;
    }

    public double getY(){
        return this.y;
    }

    public void setStart(double start){
        this.start = start;
    }

    public double getStart(){
        return this.start;
    }

    public void setExtent(double extent){
        this.extent = extent;
    }

    public double getExtent(){
        return this.extent;
    }

    /**
     * 取得扇形所在椭圆上某个角度的点.
     * @return Point2D
     */
    public static Point2D getArcPoint(Arc2D arc,double angle){
        double bounds_x = arc.getX();
        double bounds_y = arc.getY();
        double width = arc.getWidth();
        double height = arc.getHeight();

        // The angle is negated because screen y grows downward; as with Arc2D, angles are taken
        // against the frame, so 0 gives (x+width, y+height/2) and 90 gives (x+width/2, y). Only
        // the arc's frame is used, not its start or extent.
        double x = bounds_x+(0.5+0.5*Math.cos(Math.toRadians(-angle)))*width;
        double y = bounds_y+(0.5+0.5*Math.sin(Math.toRadians(-angle)))*height;

        return new Point2D.Double(x,y);
    }
    
    /**
     * 用来表示圆柱的某一个侧面.
     */
    static public class CylinderSide implements Comparable{
    	
    	/**
    	 * 是否为起始侧面.
    	 */
    	boolean isStart;
    	/**
    	 * The sector whose start face (isStart true) or end face this entry stands for; Pie3D
    	 * reads it directly when painting.
    	 */
    	Cylinder cylinder;
    	
    	public CylinderSide(Cylinder cylinder,boolean isStart){
    		this.cylinder = cylinder;
    		this.isStart = isStart;
    	}
    	
    	/**
    	 * 按侧面角度与90度的距离排序, 距离相近时各自向扇形内侧偏移1度再比较.
    	 */
		public int compareTo(Object obj) {
			
			// Anything other than a CylinderSide makes this cast throw ClassCastException.
			CylinderSide side = (CylinderSide)obj;
			
			double start1,start2,theta1,theta2;
			
			// Angle of this face: start for the start side, start+extent for the end side.
			if(isStart){
				start1 =  cylinder.getStart();
			}else{
				start1 =  cylinder.getStart()+cylinder.getExtent();
			}
			if(side.isStart){
				start2 = side.cylinder.getStart();
			}else{
				start2 = side.cylinder.getStart()+side.cylinder.getExtent();
			}
			
			// Distance from 90 degrees folded into 0..180: 400 gives 310, folded to 50, and -30
			// gives 120. Smaller distances sort first, so Pie3D paints faces near 90 before those
			// near 270.
			theta1 = Math.abs(start1-90)%360;
			theta2 = Math.abs(start2-90)%360;
			
			theta1 = theta1 > 180 ? 360 - theta1 : theta1;
			theta2 = theta2 > 180 ? 360 - theta2 : theta2;
			// Faces within 0.05 degrees, such as the shared edge of adjacent slices, are compared
			// 1 degree inside their own sectors: slice 0..30 ends at 30, tested at 29 (distance
			// 61); slice 30..90 starts at 30, tested at 31 (distance 59), so the second slice's
			// start face sorts first.
			if(Math.abs(theta1 - theta2)<0.05){
				// A zero extent would make extent/|extent| NaN, so its angle is left unnudged.
				if(cylinder.getExtent()!=0){
					if(isStart){
						start1 =  cylinder.getStart()+cylinder.getExtent()/Math.abs(cylinder.getExtent());
					}else{
						start1 =  cylinder.getStart()+cylinder.getExtent()-cylinder.getExtent()/Math.abs(cylinder.getExtent());
					}
				}
				if(side.cylinder.getExtent()!=0){
					if(side.isStart){
						 start2 = side.cylinder.getStart()+side.cylinder.getExtent()/Math.abs(side.cylinder.getExtent());
					}else{
						start2 = side.cylinder.getStart()+side.cylinder.getExtent()-side.cylinder.getExtent()/Math.abs(side.cylinder.getExtent());
					}
				}

				theta1 = Math.abs(start1-90)%360;
				theta2 = Math.abs(start2-90)%360;

				theta1 = theta1 > 180 ? 360 - theta1 : theta1;
				theta2 = theta2 > 180 ? 360 - theta2 : theta2;

			}
			if(theta1<theta2){
				return -1;
			}else if(theta1 > theta2){
				return 1;
			}else{
				return 0;
			}
		}
    }


    /**
     * 取得上下扇面在两个角度之间的侧面区域.
     * 每个角度上, 上下扇面对应点的连线分别与线段 point1-point2 和 point3-point4 求交点, 四个交点围成该区域.
     */
    public static Area getSideArea(Arc2D arc1,Arc2D arc2,double angle1,double angle2,
                                   Point2D point1,Point2D point2,Point2D point3,Point2D point4){
        Area area = null;

        // Each angle gives a line through the matching points on the top and bottom ellipse;
        // meeting it with line p1-p2 and line p3-p4 extends that edge past both faces, which is
        // why callers clip the result.
        Point2D verticalTop_1 = ChartUtils.intersectsPoint(getArcPoint(arc1, angle1), getArcPoint(arc2, angle1),
                                                 point1, point2);
        Point2D verticalBottom_1 = ChartUtils.intersectsPoint(getArcPoint(arc1, angle1), getArcPoint(arc2, angle1),
           point3, point4);

        Point2D verticalTop_2 = ChartUtils.intersectsPoint(getArcPoint(arc1, angle2), getArcPoint(arc2, angle2),
                                                 point1, point2);
        Point2D verticalBottom_2 = ChartUtils.intersectsPoint(getArcPoint(arc1, angle2), getArcPoint(arc2, angle2),
           point3, point4);

        // If any of the four intersections is missing, the whole side is dropped and an empty area
        // returned.
        if(verticalTop_1 != null && verticalBottom_1 != null && verticalTop_2 != null && verticalBottom_2 != null){

            GeneralPath gp = new GeneralPath();
            gp.moveTo((float)verticalTop_1.getX(),(float)verticalTop_1.getY());
            gp.lineTo((float)verticalBottom_1.getX(),(float)verticalBottom_1.getY());
            gp.lineTo((float)verticalBottom_2.getX(),(float)verticalBottom_2.getY());
            gp.lineTo((float)verticalTop_2.getX(),(float)verticalTop_2.getY());
            gp.closePath();

            area = new Area(gp);
        }else{
            area = new Area();
        }
        return area;

    }


    /**
     * @Return 仰角过大时圆柱侧面看不到, 只能看到内侧.
     */
    private boolean isInner() {
        int elevation = projection.getElevation();

        int focus = projection.getFocus();
        // fw is focus over the diameter. For positive focus, R and cosine, cos(elevation) <=
        // sqrt(1+fw*fw)-fw is the same as get_sin_theta() >= 1, so when this returns false the
        // asin in back and front stays in its domain. Example: focus 240, R 60 gives fw 2, a limit
        // of about 0.236, and inner from about 76.3 degrees.
        double fw = focus / (2*R);
        double sqrt_2 = Math.sqrt(1+fw*fw);

        double min_value = sqrt_2 - fw;
        if (Math.cos(Math.toRadians(elevation)) <= min_value){
            return true;
        }
        return false;
    }

    /**
     * 判断角度是否处于前面.
     * @param angle 角度
     * @return 处于前面时为 true
     */
    private boolean isAngleAtFront(double angle){
        // The threshold is the same -sin_theta that defines sita in back and front; at elevation 0
        // it is 0, so roughly the lower half of the ellipse, 180 to 360 degrees, counts as front.
        return (Math.sin(Math.toRadians(angle)) < (-get_sin_theta()));
    }

    /**
     * 判断角度是否处于后面.
     * @param angle 角度
     * @return 处于后面时为 true
     */
    private boolean isAngleAtBack(double angle){
         return !(isAngleAtFront(angle));
     }

    /**
     * Z 轴方向与 Y 轴方向的夹角.
     */
    private double get_sin_theta(){
        double elevation = Math.toRadians(projection.getElevation());  //仰角 A0
        int focus = projection.getFocus();
        // Example: R 60, focus 240, elevation 30 gives 60*0.25/(0.866*240), about 0.072, so sita
        // is about -4.1 degrees. At elevation 0 it is 0; near 90 the denominator goes to zero, a
        // case back and front skip by testing isInner first.
        double sint = R*Math.pow(Math.sin(elevation), 2);
        double cost = Math.cos(elevation)*focus;

        return sint/cost;  //请参考公式：sin(r) = Rsin(A)^2/fcos(A)
    }

}
