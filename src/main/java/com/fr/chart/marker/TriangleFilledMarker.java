/*
 * Fills an upward-pointing triangle centred on (x, y), and keeps the path builder that the hollow
 * triangle marker also uses.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * 实心三角形.
 */
public class TriangleFilledMarker extends Marker {

	private static final long serialVersionUID = 1907263548183521009L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		g2d.fill(createTriangle(x, y, size));
	}

	/**
	 * The apex is at (x, y - size) and the base corners at (x ± size, y + size), so the triangle
	 * spans 2 * size each way; coordinates are narrowed to float for GeneralPath.
	 */
	static GeneralPath createTriangle(double x, double y, double size) {
		GeneralPath path = new GeneralPath();
		path.moveTo((float) x, (float) (y - size));
		path.lineTo((float) (x + size), (float) (y + size));
		path.lineTo((float) (x - size), (float) (y + size));
		path.closePath();
		return path;
	}
}
