/*
 * Adds percent and guide-line flags to the data label settings. The inherited createDataLabel,
 * readXML and writeXML never use them, and clone copies them with the other fields.
 */
package com.fr.chart.axis;

/**
 * 饼图的数据标签属性
 */
public class PieDataLabelInfo extends DataLabelInfo {
	
	private boolean showPercent = false;
	
	private boolean showGuidLine = false;
	
	public PieDataLabelInfo() {
		super();
	}
	
	public void setShowPercent(boolean showPercent) {
		this.showPercent = showPercent;
	}
	
	public boolean isShowPercent() {
		return this.showPercent;
	}
	
	public void setShowGuidLine(boolean showGuidLine) {
		this.showGuidLine = showGuidLine;
	}
	
	public boolean isShowGuidLine() {
		return this.showGuidLine;
	}
}
