/*
 * Outlines with the current stroke the same square, side 2 * size and centred on (x, y), that the
 * filled square marker fills.
 */
package com.fr.chart.marker;

import java.awt.geom.Rectangle2D;
import java.awt.Graphics2D;

/**
 * 空心矩形.
 */
public class SquareMarker extends Marker {

	private static final long serialVersionUID = 1907263548183521004L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		g2d.draw(new Rectangle2D.Double(x - size, y - size, 2 * size, 2 * size));
	}
}
