package com.fr.chart.math;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;

/**
 * 投影对象
 */
public final class Projection implements XMLable {
	
	private static final long serialVersionUID = 1L;

	public static final String XML_TAG = "Projection";
	
	/** 投影模式 */
	private byte mode = RIGHT_ANGLE;

	/** 仰角 */
	private int elevation = 15;

	/** 图形相对轴的转动角度 */
	private int rotation = 20;

	/** 观察者位置 */
	private int focus = 800;

	/** 是否需要计算 */
	transient private boolean need_cal = true;

	/**
	 * Trig values derived from elevation and rotation. They are used only after calculateSINCOS
	 * has run with need_cal true.
	 */
	transient private double sin_theta_alpha, cos_theta_alpha;
	transient private double sin_theta_beta, cos_theta_beta;

    /** class static variable: 正射 */
    public static final byte ORTHO = 0;       
    
    /** class static variable: 透视 */
    public static final byte PERSPECTIVE = 1;
    
    /** class static variable: 直角 */
    public static final byte RIGHT_ANGLE = 2;

	/**
	 * 读取焦点
	 */
	public int getFocus() {
		return this.focus;
	}

	/**
	 * 写焦点
	 * 
	 * @param focus
	 *            焦点
	 */
	public void setFocus(int focus) {
		this.focus = focus;
	}

	/**
	 * 读取角度
	 */
	public int getRotation() {
		return rotation;
	}

	/**
	 * 写角度
	 * 
	 * @param rotation
	 *            角度
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
		// Rotation feeds the cached trig values, so the cache is marked stale. Focus and mode are
		// not cached and need no such step.
		if (!need_cal) {
			need_cal = true;
		}
	}

	/**
	 * 读取仰角
	 */
	public int getElevation() {
		return elevation;
	}

	/**
	 * 写仰角
	 * 
	 * @param elevation
	 *            仰角
	 */
	public void setElevation(int elevation) {
		this.elevation = elevation;
		if (!need_cal) {
			need_cal = true;
		}
	}

	/**
	 * 读取透视图模式
	 */
	public byte getMode() {
		return mode;
	}

	/**
	 * 写透视图模式
	 * 
	 * @param mode
	 *            透视图模式
	 */
	public void setMode(byte mode) {
		this.mode = mode;
	}

	/**
	 * 投影点(逻辑)
	 * 
	 * @param x
	 *            逻辑 x
	 * @param y
	 *            逻辑 y
	 * @param z
	 *            逻辑 z
	 */
	public Point2D projectee(double x, double y, double z) {
		// The cache is refreshed first so each projection sees the current elevation and rotation.
		this.calculateSINCOS();
		if (mode == ORTHO) {
			return ortho_projectee(x, y, z);
		} else if (mode == PERSPECTIVE) {
			return perspective_projectee(x, y, z);
		} else if (mode == RIGHT_ANGLE) {
			return right_angle_projectee(x, y, z);
		}
		// An unrecognised mode returns x and y unchanged and drops z.
		return new Point2D.Double(x, y);
	}

	/**
	 * 投影椭圆弧
	 * 
	 * @param y
	 *            逻辑 y
	 * @param r
	 *            逻辑 r
	 * @param start
	 *            起始角度
	 * @param extent
	 *            跨越的角度
	 * 
	 * @return 投影后的Arc2D
	 */
	public Arc2D projecteeArc(double y, double r, double start, double extent) {
		this.calculateSINCOS();
		// Perspective shrink along depth. With elevation 15 (sin ≈ 0.259), y = 100 and focus 800,
		// the scale is 800 / 825.9 ≈ 0.969.
		double scale_y = (focus / (focus + sin_theta_alpha * y));

        // The circle's height is squashed by sin(elevation) into an ellipse, and rotation is added
        // to the start angle.
        return new Arc2D.Double(-r * scale_y,
                				-r * scale_y * sin_theta_alpha + cos_theta_alpha * y * scale_y, 
                				2 * r * scale_y,
                				2 * r * scale_y * sin_theta_alpha, 
                				start + rotation, 
                				extent, 
                				Arc2D.PIE);
	}

	/**
	 * 计算 sin, cos alpha, beta
	 */
	private void calculateSINCOS() {
		if (!need_cal) {
			return;
		}
		sin_theta_alpha = Math.sin(Math.toRadians(elevation));
		cos_theta_alpha = Math.cos(Math.toRadians(elevation));
		// Rotation is applied as a negative angle, so sin_theta_beta has the opposite sign from
		// rotation.
		sin_theta_beta = Math.sin(Math.toRadians(-rotation));
		cos_theta_beta = Math.cos(Math.toRadians(-rotation));
		need_cal = false;
	}

	/**
	 * 透视点(逻辑)
	 * 
	 * @param x
	 *            逻辑 x
	 * @param y
	 *            逻辑 y
	 * @param z
	 *            逻辑 z
	 */
	private Point2D perspective_projectee(double x, double y, double z) {
		// Same rotation and tilt as the orthographic projection, then divided by depth relative to
		// focus.
		double real_x = x * cos_theta_beta + z * sin_theta_beta;
		double real_y = -x * sin_theta_alpha * sin_theta_beta + y
				* cos_theta_alpha + z * sin_theta_alpha * cos_theta_beta;
		// When the depth term cancels focus the divisor is zero and the scale becomes infinite.
		double scale = (focus / (cos_theta_alpha * sin_theta_beta * x
				+ sin_theta_alpha * y - cos_theta_alpha * cos_theta_beta * z + focus));

		return new Point2D.Float((float) (real_x * scale),
				(float) (real_y * scale));
	}

	/**
	 * 正视投影点(逻辑)
	 * 
	 * @param x
	 *            逻辑 x
	 * @param y
	 *            逻辑 y
	 * @param z
	 *            逻辑 z
	 */
	private Point2D ortho_projectee(double x, double y, double z) {
		// Rotates about the vertical axis by -rotation, then tilts by elevation, with no depth
		// scaling.
		double real_x = x * cos_theta_beta + z * sin_theta_beta;
		double real_y = -x * sin_theta_alpha * sin_theta_beta + y
				* cos_theta_alpha + z * sin_theta_alpha * cos_theta_beta;
		return new Point2D.Float((float) real_x, (float) real_y);
	}

	/**
	 * 直角投影点(逻辑)
	 * 
	 * @param x
	 *            逻辑 x
	 * @param y
	 *            逻辑 y
	 * @param z
	 *            逻辑 z
	 */
	private Point2D right_angle_projectee(double x, double y, double z) {
		// Oblique shift by half of z. With the defaults, z = 10 moves x by about -1.71 and y by
		// about +1.29.
		double real_x = x + z * sin_theta_beta * 0.5;
		double real_y = y + z * sin_theta_alpha * 0.5;
		return new Point2D.Float((float) real_x, (float) real_y);
	}

	// Begin XML
	/**
	 * Read XML.
	 */
	public void readXML(XMLableReader reader) {
        // Each attribute is optional. Going through the setters marks the trig cache stale.
        if(reader.isAttr()){                     
            //透视图类型
            String mode;
            if((mode = reader.getAttr("mode")) != null){
                this.setMode(Byte.parseByte(mode));
            }
                 
            //仰角
            String elevation;
            if((elevation = reader.getAttr("elevation")) != null){
                this.setElevation(Integer.parseInt(elevation));
            }
                     
            //角度
            String rotation;
            if((rotation = reader.getAttr("rotation")) != null){
                this.setRotation(Integer.parseInt(rotation));
            }
                     
            //观察者的位置
            String focus;
            if((focus = reader.getAttr("focus")) != null){
                this.setFocus(Integer.parseInt(focus));
            }
        }
    }
	/**
	 * Writes the projection as an XML fragment.
	 * 
	 * @param writer
	 *            the <code>Writer</code> to write the XML to.
	 */
	public void writeXML(PrintWriter writer) {
		writer.print("<" + XML_TAG);
        writer.print(" mode=\"" + this.mode + "\"");        

		writer.print(" elevation=\"" + this.elevation + "\"");
		writer.print(" rotation=\"" + this.rotation + "\"");
		writer.print(" focus=\"" + this.focus + "\"");
		writer.println("/>");
	}

    /**
     * Every field is primitive, so a shallow copy carries the cache and its need_cal flag
     * together.
     */
    public Object clone() throws CloneNotSupportedException{
        return (Projection) super.clone();        
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        need_cal = true;
    }

	// End XML
}
