package com.fr.report.core.headerfooter;

import com.fr.report.parameter.Parameter;

/**
 * Legacy element showing a parameter; the template reader turns it into a FormulaHFElement.
 */
public class ParameterHFElement extends TextHFElement {
    private static final long serialVersionUID = 1L;

    private Parameter parameter;

    public ParameterHFElement() {
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }
}
