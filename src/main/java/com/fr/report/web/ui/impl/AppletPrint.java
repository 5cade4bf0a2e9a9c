/*
 * Toolbar button labelled with the localized "Utils-Print[Applet]" text and APPLETPRINT icon;
 * clicking runs the applet print script WebContentUtils builds from the repository.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类: Applet打印
 */
public final class AppletPrint extends ToolBarButton {

	public AppletPrint() {
		super(Inter.getLocText("Utils-Print[Applet]"), IconManager.APPLETPRINT.getName());
	}

	protected String clickAction(Repository repository) {
		return WebContentUtils.getAPPLETPrintAction(repository);
	}
}
