/*
 * Toolbar button labelled with the localized "PageSetup" text and PAGESETUP icon; clicking runs
 * the page setup script WebContentUtils builds from the repository.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类: 页面设置
 */
public final class PageSetup extends ToolBarButton {

	public PageSetup() {
		super(Inter.getLocText("PageSetup"), IconManager.PAGESETUP.getName());
	}

	protected String clickAction(Repository repository) {
		return WebContentUtils.getPageSetupAction(repository);
	}
}
