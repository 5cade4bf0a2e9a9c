/*
 * Fills a bar centred on (x, y), 2*size wide and 2*size/3 high; size 6 gives 12 by 4.
 */
package com.fr.chart.marker;

import java.awt.geom.Rectangle2D;
import java.awt.Graphics2D;

/**
 * 减号形: 加号的横条.
 */
public class MinusSignMarker extends Marker {

	private static final long serialVersionUID = 1907263548183521011L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		g2d.fill(new Rectangle2D.Double(x - size, y - size / 3, 2 * size, 2 * size / 3));
	}
}
