/*
 * Tells Windows apart by the "Windows" prefix of os.name; an unset property gives false.
 */
package com.fr.util;

/**
 * Tells the operating system.
 */
public class OperatingSystem {
    private OperatingSystem() {
    }

    public static boolean isWindows() {
        String name = System.getProperty("os.name");
        return name != null && name.startsWith("Windows");
    }
}
