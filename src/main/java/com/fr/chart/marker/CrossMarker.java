package com.fr.chart.marker;

import com.fr.base.core.GraphHelper;

import java.awt.Graphics2D;

public class CrossMarker extends Marker {

	private static final long serialVersionUID = -7044531976270117593L;

	/**
	 * 作画
	 * 
	 * @param g2d
	 *            the 2d.
	 * @param x
	 *            the x pos.
	 * @param y
	 *            the y pos.
	 */
	public void paintMarker(Graphics2D g2d, double x, double y) {
		// A plus sign whose arms reach size on each side of the point; the default size of 5 spans
		// 10 px.
		GraphHelper.drawLine(g2d, x - size, y, x + size, y);
		GraphHelper.drawLine(g2d, x, y + size, x, y - size);
	}

}
