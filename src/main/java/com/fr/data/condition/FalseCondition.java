package com.fr.data.condition;

/**
 * The relation of a child data set's field to a parent data set's field, as kept by the
 * DatasourceManager. As a condition it never matches.
 */
public class FalseCondition extends AbstractCondition {
    private static final long serialVersionUID = 1L;

    private String selfData;
    private String selfField;
    private String fatherData;
    private String fatherField;

    public FalseCondition(String selfData, String selfField, String fatherData, String fatherField) {
        this.selfData = selfData;
        this.selfField = selfField;
        this.fatherData = fatherData;
        this.fatherField = fatherField;
    }

    public String getSelfData() {
        return this.selfData;
    }

    public String getSelfField() {
        return this.selfField;
    }

    public String getFatherData() {
        return this.fatherData;
    }

    public String getFatherField() {
        return this.fatherField;
    }
}
