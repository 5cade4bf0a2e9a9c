package com.fr.base.core.json;

/**
 * A javascript variable name, written unquoted into JSON text.
 */
public class JSONVariable {
    private String name;

    public JSONVariable(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
