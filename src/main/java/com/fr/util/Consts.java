package com.fr.util;

/**
 * Version constants.
 */
public class Consts {
    private Consts() {
    }

    /**
     * The template version.
     */
    public static String getVersion() {
        return "6.5";
    }
}
