/*
 * Toolbar button labelled with the localized "Utils-Print[Flash]" text and FLASHPRINT icon;
 * clicking runs the Flash print script WebContentUtils builds from the repository.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类: Flash打印
 */
public final class FlashPrint extends ToolBarButton {

	public FlashPrint() {
		super(Inter.getLocText("Utils-Print[Flash]"), IconManager.FLASHPRINT.getName());
	}

	protected String clickAction(Repository repository) {
		return WebContentUtils.getFlashPrintAction(repository);
	}
}
