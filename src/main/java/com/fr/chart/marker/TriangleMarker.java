/*
 * Outlines with the current stroke the upward triangle that createTriangle builds for the filled
 * triangle marker.
 */
package com.fr.chart.marker;


import java.awt.Graphics2D;

/**
 * 空心三角形.
 */
public class TriangleMarker extends Marker {

	private static final long serialVersionUID = 1907263548183521008L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		g2d.draw(TriangleFilledMarker.createTriangle(x, y, size));
	}
}
