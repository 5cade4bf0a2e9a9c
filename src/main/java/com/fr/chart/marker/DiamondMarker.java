/*
 * Outlines the same diamond the filled marker builds, with corners size away from the centre.
 */
package com.fr.chart.marker;


import java.awt.Graphics2D;

/**
 * 空心菱形.
 */
public class DiamondMarker extends Marker {

	private static final long serialVersionUID = 1907263548183521006L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		g2d.draw(DiamondFilledMarker.createDiamond(x, y, size));
	}
}
