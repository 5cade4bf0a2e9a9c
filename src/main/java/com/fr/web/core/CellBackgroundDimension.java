package com.fr.web.core;

import com.fr.report.CellElement;
import com.fr.report.Report;

/**
 * The size of a cell's merged area, for painting its background.
 */
public class CellBackgroundDimension extends ReportBackgroundDimension {

	public CellBackgroundDimension(CellElement ce, Report report) {
		super(0, 0);
		for (int c = ce.getColumn(), end = ce.getColumn() + ce.getColumnSpan(); c < end; c++) {
			this.width += report.getColumnWidth(c);
		}
		for (int r = ce.getRow(), end = ce.getRow() + ce.getRowSpan(); r < end; r++) {
			this.height += report.getRowHeight(r);
		}
	}
}
