/*
 * Toolbar button labelled with the localized "Submit" text and SUBMIT icon; clicking runs the
 * getSubmitReportFociblyAction script built from the repository.
 */
package com.fr.report.web.ui.impl.write;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类: 提交
 */
public final class Submit extends ToolBarButton {

	public Submit() {
		super(Inter.getLocText("Submit"), IconManager.SUBMIT.getName());
	}

	protected String clickAction(Repository repository) {
		return WebContentUtils.getSubmitReportFociblyAction(repository);
	}
}
