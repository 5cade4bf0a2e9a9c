/*
 * Fills a thick plus sign centred on (x, y): a horizontal and a vertical bar, each 2 * size long
 * and 2 * size / 3 thick.
 */
package com.fr.chart.marker;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.Graphics2D;

/**
 * 粗加号形.
 */
public class PlusSignMarker extends Marker {

	private static final long serialVersionUID = 1907263548183521013L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		double w = size / 3;
		GeneralPath path = new GeneralPath();
		path.append(new Rectangle2D.Double(x - size, y - w, 2 * size, 2 * w), false);
		path.append(new Rectangle2D.Double(x - w, y - size, 2 * w, 2 * size), false);
		// Where the two bars overlap, the winding count is 2, so the non-zero rule fills the
		// centre; even-odd would leave a hole there.
		path.setWindingRule(GeneralPath.WIND_NON_ZERO);
		g2d.fill(path);
	}
}
