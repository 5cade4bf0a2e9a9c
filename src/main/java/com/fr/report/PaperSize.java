/*
 * Holds a paper width and height that cannot change after construction, since there are no
 * setters, with 8.27 by 11.69 as the default. equals compares the doubles exactly, and hashCode
 * truncates each value times 100, so equal sizes hash alike; for example, 2.5 by 4.0 gives 250 *
 * 31 + 400 = 8150.
 */
package com.fr.report;

import java.io.Serializable;

/**
 * Paper width and height in inches, portrait. A4 by default.
 */
public class PaperSize implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    private double width;
    private double height;

    public PaperSize() {
        this(8.27, 11.69);
    }

    public PaperSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public boolean equals(Object o) {
        if (!(o instanceof PaperSize)) {
            return false;
        }
        PaperSize p = (PaperSize)o;
        return p.width == width && p.height == height;
    }

    public int hashCode() {
        return (int)(width * 100) * 31 + (int)(height * 100);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
