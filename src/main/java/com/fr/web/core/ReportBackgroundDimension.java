package com.fr.web.core;

/**
 * The size a background is painted into.
 */
public class ReportBackgroundDimension {

	protected int width;
	protected int height;

	public ReportBackgroundDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
