/*
 * Button whose click listeners, appended after those of the parent Button, first disable the
 * button and then run a script loaded from a bundled template, so a second click cannot fire the
 * script again.
 */
package com.fr.report.web.ui.impl.form;

import com.fr.base.ArrayUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.Button;
import com.fr.web.Repository;

/**
 * 提交按钮
 */
public class FormSubmitButton extends Button {
    public FormSubmitButton() {
        super();
    }

    public FormSubmitButton(String name) {
        super(name);
    }

    /**
    * Returns the listeners
    */
    public Listener[] createListeners(Repository ctx) {
        // The template is read as UTF-8 every time listeners are created, not once per button.
        return (Listener[]) ArrayUtils.addAll(super.createListeners(ctx), new Listener[]{
            new Listener("click", new JavaScriptImpl("this.disable();")),
            new Listener("click", new JavaScriptImpl(
                TemplateUtils.readTemplate2String("/com/fr/report/web/ui/impl/form/formsubmitbutton.tpl", "UTF-8")))
        });
    }

    public boolean equals(Object obj) {
        return (obj instanceof FormSubmitButton) && super.equals(obj);
    }
}
