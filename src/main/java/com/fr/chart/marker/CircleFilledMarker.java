/*
 * Fills a circle of radius size centred on (x, y), so it covers 2*size across.
 */
package com.fr.chart.marker;

import java.awt.geom.Ellipse2D;
import java.awt.Graphics2D;

/**
 * 实心圆形.
 */
public class CircleFilledMarker extends Marker {

	private static final long serialVersionUID = 1907263548183521003L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		g2d.fill(new Ellipse2D.Double(x - size, y - size, 2 * size, 2 * size));
	}
}
