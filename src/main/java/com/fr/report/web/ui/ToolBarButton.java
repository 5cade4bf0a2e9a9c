/*
 * Base for toolbar buttons: subclasses supply the click script text, which createListeners wraps
 * in a click listener appended after the listeners the superclass creates.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.web.Repository;

/**
 * A toolbar button whose click runs clickAction.
 */
public abstract class ToolBarButton extends Button {

	public ToolBarButton() {
		super();
	}

	public ToolBarButton(String text, String iconName) {
		super(text, iconName);
	}

	/**
	 * The script run on a click.
	 */
	protected abstract String clickAction(Repository repository);

	/**
	 * clickAction is called anew each time listeners are built, with the same repository.
	 */
	public Listener[] createListeners(Repository repository) {
		return (Listener[]) ArrayUtils.addAll(super.createListeners(repository),
				new Listener[]{new Listener(EVENT_CLICK, new JavaScriptImpl(clickAction(repository)))});
	}
}
