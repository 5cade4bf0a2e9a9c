/*
 * Draws a diagonal cross centred on (x, y) as two strokes, each running between opposite corners
 * of the square of half-width size.
 */
package com.fr.chart.marker;

import java.awt.geom.Line2D;
import java.awt.Graphics2D;

/**
 * 叉形.
 */
public class XMarker extends Marker {

	private static final long serialVersionUID = 1907263548183521010L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		g2d.draw(new Line2D.Double(x - size, y - size, x + size, y + size));
		g2d.draw(new Line2D.Double(x - size, y + size, x + size, y - size));
	}
}
