/*
 * Toolbar button labelled with the localized "Email" text and EMAIL icon; clicking runs the
 * email-report script WebContentUtils builds from the repository.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类: 以邮件发送报表
 */
public final class Email extends ToolBarButton {

	public Email() {
		super(Inter.getLocText("Email"), IconManager.EMAIL.getName());
	}

	protected String clickAction(Repository repository) {
		return WebContentUtils.getEmailReportAction(repository);
	}
}
