/*
 * A marker that paints nothing at any point.
 */
package com.fr.chart.marker;

import java.awt.Graphics2D;

/**
 * 无标记.
 */
public class NullMarker extends Marker {

	private static final long serialVersionUID = 1907263548183521001L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		// 无标记, 什么都不画.
	}
}
