package com.fr.chart.marker;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * 五角星.
 */
public class StarMarker extends Marker {

	private static final long serialVersionUID = 1907263548183521014L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		GeneralPath path = new GeneralPath();
		// 10 vertices alternating outer radius size and inner radius 0.4 * size, the first one up.
		for (int i = 0; i < 10; i++) {
			double r = i % 2 == 0 ? size : size * 0.4;
			double angle = Math.PI / 2 + i * Math.PI / 5;
			float px = (float) (x + r * Math.cos(angle));
			float py = (float) (y - r * Math.sin(angle));
			if (i == 0) {
				path.moveTo(px, py);
			} else {
				path.lineTo(px, py);
			}
		}
		path.closePath();
		g2d.fill(path);
	}
}
