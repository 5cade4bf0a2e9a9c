package com.fr.report.web.ui;

/**
 * A toolbar button that opens a menu.
 */
public abstract class ToolBarMenuButton extends MenuButton {

	public ToolBarMenuButton(String text, String iconName) {
		super(text, iconName);
	}
}
