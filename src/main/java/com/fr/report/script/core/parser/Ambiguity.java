package com.fr.report.script.core.parser;

/**
 * A bare name in a formula. Whether it is a column, a variable or a parameter is decided
 * by the name spaces when it is evaluated.
 */
public class Ambiguity {
    private String name;

    public Ambiguity(String name) {
        this.name = name;
    }

    public boolean equals(Object obj) {
        return obj instanceof Ambiguity && name.equals(((Ambiguity) obj).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
