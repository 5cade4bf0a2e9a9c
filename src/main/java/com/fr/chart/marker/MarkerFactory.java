/*
 * Picks a marker from ChartCoreConstants.LINE_MARKER_ARRAY by index, wrapping around through
 * ChartUtils.getObject, and returns a fresh instance of that marker's class.
 */
package com.fr.chart.marker;

import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.core.ChartUtils;

/**
 * 标记工厂.
 */
public class MarkerFactory {

	private MarkerFactory() {
	}

	/**
	 * 按序号循环创建标记, 每次返回新的实例.
	 * @param index 序号
	 * @return 新的标记
	 */
	public static Marker createIndexMarker(int index) {
		Marker marker = (Marker) ChartUtils.getObject(index, ChartCoreConstants.LINE_MARKER_ARRAY);
		try {
			// A new instance through the no-argument constructor, so callers never share the
			// array's markers, and nothing set on the array's marker is copied.
			return (Marker) marker.getClass().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
