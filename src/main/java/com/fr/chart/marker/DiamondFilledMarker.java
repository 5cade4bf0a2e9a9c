/*
 * Fills a diamond whose four corners lie size away from (x, y), up, right, down and left.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * 实心菱形.
 */
public class DiamondFilledMarker extends Marker {

	private static final long serialVersionUID = 1907263548183521007L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		g2d.fill(createDiamond(x, y, size));
	}

	/**
	 * Shared with the outline diamond. GeneralPath takes floats here, so the coordinates are cast
	 * down from double.
	 */
	static GeneralPath createDiamond(double x, double y, double size) {
		GeneralPath path = new GeneralPath();
		path.moveTo((float) x, (float) (y - size));
		path.lineTo((float) (x + size), (float) y);
		path.lineTo((float) x, (float) (y + size));
		path.lineTo((float) (x - size), (float) y);
		path.closePath();
		return path;
	}
}
