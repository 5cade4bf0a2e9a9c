/*
 * Holds four page margin values with defaults of 0.27 for top and bottom and 0.75 for left and
 * right. The setters accept any double without checks, and because every field is a primitive, the
 * shallow clone gives a fully independent copy.
 */
package com.fr.report;

import java.io.Serializable;

/**
 * Page margins in inches.
 */
public class Margin implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    private double top = 0.27;
    private double left = 0.75;
    private double bottom = 0.27;
    private double right = 0.75;

    public Margin() {
    }

    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public double getLeft() {
        return left;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public double getBottom() {
        return bottom;
    }

    public void setBottom(double bottom) {
        this.bottom = bottom;
    }

    public double getRight() {
        return right;
    }

    public void setRight(double right) {
        this.right = right;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
