/*
 * Base parameter UI that holds the parameter form sheet; clone also clones that sheet instead of
 * sharing the reference, and a null form stays null.
 */
package com.fr.report.parameter;

import com.fr.report.WorkSheet;

/**
 * 参数界面的基类, 持有参数表单
 */
public abstract class AbstractParameterUI implements ParameterUI {

	protected WorkSheet parameterForm;

	public void setParameterForm(WorkSheet parameterForm) {
		this.parameterForm = parameterForm;
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractParameterUI ui = (AbstractParameterUI) super.clone();
		if (this.parameterForm != null) {
			ui.parameterForm = (WorkSheet) this.parameterForm.clone();
		}
		return ui;
	}
}
