package com.fr.report.web.ui;

import com.fr.base.XMLable;

/**
 * A named widget setting of widgets.xml.
 */
public interface WidgetConfig extends XMLable {

	public Widget toWidget();

	public Object clone() throws CloneNotSupportedException;
}
