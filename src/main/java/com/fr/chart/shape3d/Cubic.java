/*
 * Models an axis-aligned box in 3D space and draws it in 2D by running its eight corners through a
 * Projection. Both draw and getShape refresh the cached corner array first. They then build one
 * quadrilateral per face code in covers, so only the listed faces are filled, outlined or included
 * in the shape. Top and bottom use a brighter color background, left and right a darker one, and
 * front and back the unchanged background, all under the glyph's alpha.
 */
package com.fr.chart.shape3d;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.GraphHelper;
import com.fr.chart.math.Projection;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Iterator;

public class Cubic extends com.fr.chart.core.GeneralGlyph implements com.fr.chart.math.Object3D {

    //六个面的类型

    public static final byte TOP = 0;//上面
    public static final byte BOTTOM = 1;//下面
    public static final byte LEFT = 2;//左面
    public static final byte RIGHT = 3;//右面
    public static final byte FRONT = 4;//前面
    public static final byte BACK = 5;//后面

    private float x = 0;
    private float y = 0;
    private float z = 0;
    private float width;
    private float height;

	/**
	 * Extent along z; the back face sits at z - deep. The (x, y, width, height) constructor
	 * replaces this default with width.
	 */
	private float deep = 60;

    /**
     * Face codes to render, in drawing order, so later faces paint over earlier ones. Codes
     * outside 0 to 5 are skipped and a repeated code is drawn twice. With null, no faces are drawn
     * and getShape returns an empty path.
     */
    private byte[] covers = {TOP, RIGHT, FRONT};

	private Projection projection = new Projection();

    /**
     * Projected corners, filled by init. In an index, bit 1 adds width to x, bit 2 adds height to
     * y, and bit 4 moves to the back face at z - deep; points[7] is (x+width, y+height, z-deep).
     */
    private Point2D[] points = new Point2D[8];

    /**
     * Leaves the front face at z = 0 and makes the box as deep as it is wide, so a 30 by 40 box
     * gets deep 30.
     */
    public Cubic(double x, double y, double width, double height) {
        this.x = (float) x;
        this.y = (float) y;
        this.width = (float) width;
        this.height = (float) height;

		deep = this.width;
    }

    /**
     * Chains to the four-argument constructor, then overwrites the width-based depth with the
     * given one.
     */
    public Cubic(float x, float y, float z, float width, float height, float deep) {
        this(x, y, width, height);
        this.z = z;
        this.deep = deep;
    }

    public Cubic(double x, double y, double z, double width, double height, double deep) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        this.width = (float) width;
        this.height = (float) height;
        this.deep = (float) deep;
    }

    public void setCovers(byte[] covers) {
        this.covers = covers;
    }

    public double getDeep() {
        return deep;
    }

    public void setDeep(double deep) {
        this.deep = (float) deep;
    }

	public Projection getProjection() {
		return projection;
	}

	public void setProjection(Projection projection){
		this.projection = projection;
	}

	/**
	 * Only a ColorBackground is lightened; any other background type is returned as is, so those
	 * faces get no extra shading.
	 */
	protected Background getBrighterBackground() {
		Background bg = getBackground();
		if (bg instanceof ColorBackground) {
			bg = ColorBackground.getInstance(((ColorBackground) bg).getColor().brighter());
		}

		return bg;
	}

	protected Background getDarkerBackground() {
		Background bg = getBackground();
		if (bg instanceof ColorBackground) {
			bg = ColorBackground.getInstance(((ColorBackground) bg).getColor().darker());
		}

		return bg;
	}

	/**
	 * Recomputes the corners first, so changes to position, size, depth or projection since the
	 * last call take effect.
	 */
	public void draw(Graphics grp) {
		Graphics2D g2d = (Graphics2D) grp;
		Composite oc = g2d.getComposite();
		Composite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha());
		g2d.setComposite(ac);

		//更新points数组
		init();

		//设置背景
		if (getBackground() != null) {
			// Both variants are computed once per call and reused for each listed face of their
			// pair.
			Background bg1 = getBrighterBackground();
			Background bg2 = getDarkerBackground();
			if (covers != null) {
				for (int i = 0; i < covers.length; i++) {
					switch (covers[i]) {
						case Cubic.TOP:
							bg1.paint(g2d, top());
							break;
						case Cubic.BOTTOM:
							bg1.paint(g2d, bottom());
							break;
						case Cubic.LEFT:
							bg2.paint(g2d, left());
							break;
						case Cubic.RIGHT:
							bg2.paint(g2d, right());
							break;
						case Cubic.FRONT:
							getBackground().paint(g2d, front());
							break;
						case Cubic.BACK:
							getBackground().paint(g2d, back());
							break;
						default:
							break;
					}
				}
			}
		}

		// A border style of 0 means no outlines. Otherwise each listed face is stroked in the
		// border color after all fills, so edges stay visible above the faces.
		int bs = getBorderStyle();
		if (bs != 0) {
			g2d.setPaint(getBorderColor());
			if (covers != null) {
				for (int i = 0; i < covers.length; i++) {
					switch (covers[i]) {
						case Cubic.TOP:
							GraphHelper.draw(g2d, top(), bs);
							break;
						case Cubic.BOTTOM:
							GraphHelper.draw(g2d, bottom(), bs);
							break;
						case Cubic.LEFT:
							GraphHelper.draw(g2d, left(), bs);
							break;
						case Cubic.RIGHT:
							GraphHelper.draw(g2d, right(), bs);
							break;
						case Cubic.FRONT:
							GraphHelper.draw(g2d, front(), bs);
							break;
						case Cubic.BACK:
							GraphHelper.draw(g2d, back(), bs);
							break;
						default:
							break;
					}
				}
			}
		}

		
		g2d.setComposite(oc);
	}

    /**
     * Example with x=10, y=20, z=0, width=30, height=40, deep=50: points[3] is projected from (40,
     * 60, 0) and points[7] from (40, 60, -50).
     */
    private void init() {
        points[0] = projection.projectee(x, y, z);
        points[1] = projection.projectee(x + width, y, z);
        points[2] = projection.projectee(x, y + height, z);
        points[3] = projection.projectee(x + width, y + height, z);

        points[4] = projection.projectee(x, y, (z - deep));
        points[5] = projection.projectee(x + width, y, (z - deep));
        points[6] = projection.projectee(x, y + height, (z - deep));
        points[7] = projection.projectee(x + width, y + height, (z - deep));
    }

	/**
	 * Face at y, joining front corners 0 and 1 with their back partners 5 and 4. The other five
	 * face builders follow the same pattern, and all read points, so init must run before them.
	 */
	private GeneralPath top() {
		GeneralPath gp = new GeneralPath();
		gp.moveTo((float) points[0].getX(), (float) points[0].getY());
		gp.lineTo((float) points[1].getX(), (float) points[1].getY());
		gp.lineTo((float) points[5].getX(), (float) points[5].getY());
		gp.lineTo((float) points[4].getX(), (float) points[4].getY());
		gp.closePath();
		return gp;
	}

	private GeneralPath bottom() {
		GeneralPath gp = new GeneralPath();
		gp.moveTo((float) points[2].getX(), (float) points[2].getY());
		gp.lineTo((float) points[3].getX(), (float) points[3].getY());
		gp.lineTo((float) points[7].getX(), (float) points[7].getY());
		gp.lineTo((float) points[6].getX(), (float) points[6].getY());
		gp.closePath();
		return gp;
	}

	/**
	 * Face at x + width, linking front corners 1 and 3 to back corners 7 and 5.
	 */
	private GeneralPath right() {
		GeneralPath gp = new GeneralPath();
		gp.moveTo((float) points[1].getX(), (float) points[1].getY());
		gp.lineTo((float) points[3].getX(), (float) points[3].getY());
		gp.lineTo((float) points[7].getX(), (float) points[7].getY());
		gp.lineTo((float) points[5].getX(), (float) points[5].getY());
		gp.closePath();
		return gp;
	}

	private GeneralPath left() {
		GeneralPath gp = new GeneralPath();
		gp.moveTo((float) points[0].getX(), (float) points[0].getY());
		gp.lineTo((float) points[2].getX(), (float) points[2].getY());
		gp.lineTo((float) points[6].getX(), (float) points[6].getY());
		gp.lineTo((float) points[4].getX(), (float) points[4].getY());
		gp.closePath();
		return gp;
	}

	/**
	 * Face at depth z, built only from front corners 0, 1, 3 and 2, in that order.
	 */
	private GeneralPath front() {
		GeneralPath gp = new GeneralPath();
		gp.moveTo((float) points[0].getX(), (float) points[0].getY());
		gp.lineTo((float) points[1].getX(), (float) points[1].getY());
		gp.lineTo((float) points[3].getX(), (float) points[3].getY());
		gp.lineTo((float) points[2].getX(), (float) points[2].getY());
		gp.closePath();
		return gp;
	}

	private GeneralPath back() {
		GeneralPath gp = new GeneralPath();
		gp.moveTo((float) points[4].getX(), (float) points[4].getY());
		gp.lineTo((float) points[5].getX(), (float) points[5].getY());
		gp.lineTo((float) points[7].getX(), (float) points[7].getY());
		gp.lineTo((float) points[6].getX(), (float) points[6].getY());
		gp.closePath();
		return gp;
	}

	/**
	 * Writes each corner's unprojected 3D coordinates in black at its projected position, then
	 * restores the paint. It reads points as left by the last draw or getShape, so before either
	 * call the array holds only nulls.
	 */
	public void drawPoints(Graphics grp) {
		Graphics2D g2d = (Graphics2D) grp;
		Paint p = g2d.getPaint();
		g2d.setPaint(java.awt.Color.BLACK);
		g2d.drawString("("+x+","+y+","+z+")", (int) points[0].getX(), (int)points[0].getY());
		g2d.drawString("("+(x+width)+","+y+","+z+")", (int) points[1].getX(), (int)points[1].getY());
		g2d.drawString("("+x+","+(y+height)+","+z+")", (int) points[2].getX(), (int)points[2].getY());
		g2d.drawString("("+(x+width)+","+(y+height)+","+z+")", (int) points[3].getX(), (int)points[3].getY());

		g2d.drawString("("+x+","+y+","+(z-deep)+")", (int) points[4].getX(), (int)points[4].getY());
		g2d.drawString("("+(x+width)+","+y+","+(z-deep)+")", (int) points[5].getX(), (int)points[5].getY());
		g2d.drawString("("+x+","+(y+height)+","+(z-deep)+")", (int) points[6].getX(), (int)points[6].getY());
		g2d.drawString("("+(x+width)+","+(y+height)+","+(z-deep)+")", (int) points[7].getX(), (int)points[7].getY());
		g2d.setPaint(p);
	}

	/**
	 * Calls init itself, so it works before any draw. Faces are appended without joining, each
	 * staying its own closed subpath.
	 */
	public Shape getShape() {
		init();
		GeneralPath gp = new GeneralPath();
		if (covers != null) {
			for (int i = 0; i < covers.length; i++) {
				switch (covers[i]) {
					case Cubic.TOP:
						gp.append(top(), false);
						break;
					case Cubic.BOTTOM:
						gp.append(bottom(), false);
						break;
					case Cubic.LEFT:
						gp.append(left(), false);
						break;
					case Cubic.RIGHT:
						gp.append(right(), false);
						break;
					case Cubic.FRONT:
						gp.append(front(), false);
						break;
					case Cubic.BACK:
						gp.append(back(), false);
						break;
					default:
						break;
				}
			}
		}
		
		return gp;
	}

	/**
	 * The fill outline is the same union of listed faces.
	 */
	public Shape getOutline4Fill() {
		return getShape();
	}

	/**
	 * The box has no selectable children, so an empty iterator is returned.
	 */
	public Iterator selectableChildren() {
		return Collections.EMPTY_LIST.iterator();
	}
}
