/*
 * Fills a square of side 2 * size centred on (x, y); for example, size 4 at (10, 10) covers 6 to
 * 14 on each axis.
 */
package com.fr.chart.marker;

import java.awt.geom.Rectangle2D;
import java.awt.Graphics2D;

/**
 * 实心方形.
 */
public class SquareFilledMarker extends Marker {

	private static final long serialVersionUID = 1907263548183521005L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		g2d.fill(new Rectangle2D.Double(x - size, y - size, 2 * size, 2 * size));
	}
}
