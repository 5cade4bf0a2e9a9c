/*
 * Toolbar button labelled with the localized "Utils-Print[Server]" text and the general PRINT
 * icon; clicking runs the server print script WebContentUtils builds from the repository.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类: 服务器打印
 */
public final class ServerPrint extends ToolBarButton {

	public ServerPrint() {
		super(Inter.getLocText("Utils-Print[Server]"), IconManager.PRINT.getName());
	}

	protected String clickAction(Repository repository) {
		return WebContentUtils.getServerPrintAction(repository);
	}
}
