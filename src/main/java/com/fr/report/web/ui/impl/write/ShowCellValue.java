/*
 * Widget of xtype "showcellvalue" that declares no supported events, so it offers no event hooks.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.report.web.ui.Widget;

/**
 * 显示当前选中单元格的值
 */
public final class ShowCellValue extends Widget {

	public ShowCellValue() {
	}

	public String getXType() {
		return "showcellvalue";
	}

	public String[] supportedEvents() {
		return new String[0];
	}
}
