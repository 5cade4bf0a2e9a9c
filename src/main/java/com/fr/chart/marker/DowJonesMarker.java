/*
 * Draws a flat line through (x, y). It is only size long in total, half the width of the circle
 * markers.
 */
package com.fr.chart.marker;

import java.awt.geom.Line2D;
import java.awt.Graphics2D;

/**
 * 短横线.
 */
public class DowJonesMarker extends Marker {

	private static final long serialVersionUID = 1907263548183521012L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		g2d.draw(new Line2D.Double(x - size / 2, y, x + size / 2, y));
	}
}
