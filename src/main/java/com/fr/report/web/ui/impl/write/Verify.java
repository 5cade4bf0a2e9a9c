/*
 * Toolbar button labelled with the localized "Verify" text and VERIFY icon; clicking calls
 * verifyReport() on the content panel expression WebContentUtils gives for the repository.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类: 数据校验
 */
public final class Verify extends ToolBarButton {

	public Verify() {
		super(Inter.getLocText("Verify"), IconManager.VERIFY.getName());
	}

	protected String clickAction(Repository repository) {
		return WebContentUtils.getContentPanel(repository) + ".verifyReport()";
	}
}
