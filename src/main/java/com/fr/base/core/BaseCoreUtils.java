/*
 * Static helpers with no shared state: joining path parts, cloning values, trimming class names,
 * mapping and joining lists, and checking a hardware address against this machine's network
 * interfaces. A null main argument gives an empty string, an empty list, null or false, not an
 * exception.
 */
package com.fr.base.core;

import com.fr.base.FCloneable;

import java.io.File;
import java.lang.reflect.Array;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Helpers of the base layer.
 */
public class BaseCoreUtils {
    private BaseCoreUtils() {
    }

    /**
     * Joins the parts with the file separator, skipping null or empty parts and doubled
     * separators.
     */
    public static String pathJoin(String[] paths) {
        StringBuffer sb = new StringBuffer();
        if (paths == null) {
            return "";
        }
        for (int i = 0; i < paths.length; i++) {
            String part = paths[i];
            if (part == null || part.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                // Example: "a/" and "/b" lose one slash and give "a/b"; "a" and "b" get
                // File.separator between them; "a/" and "b" are appended as they are. Only one
                // leading character is stripped, so "a/" and "//b" still give "a//b".
                boolean endSep = isSeparator(sb.charAt(sb.length() - 1));
                boolean startSep = isSeparator(part.charAt(0));
                if (endSep && startSep) {
                    part = part.substring(1);
                } else if (!endSep && !startSep) {
                    sb.append(File.separator);
                }
            }
            sb.append(part);
        }
        return sb.toString();
    }

    private static boolean isSeparator(char c) {
        return c == '/' || c == '\\';
    }

    /**
     * A FCloneable or Date is cloned, an Object[] is copied with each item cloned; other values
     * are given back as they are.
     */
    public static Object cloneObject(Object obj) throws CloneNotSupportedException {
        if (obj instanceof FCloneable) {
            return ((FCloneable) obj).clone();
        }
        if (obj instanceof Date) {
            return ((Date) obj).clone();
        }
        if (obj instanceof Object[]) {
            Object[] array = (Object[]) obj;
            // The copy is made with the source's component type, so a String[] stays a String[]
            // and callers can cast it back.
            Object[] res = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length);
            for (int i = 0; i < array.length; i++) {
                // Recursion clones nested arrays, FCloneable items and dates. Any other item is
                // shared with the source array.
                res[i] = cloneObject(array[i]);
            }
            return res;
        }
        return obj;
    }

    /**
     * The simple name after the last ".".
     */
    public static String getClassName(String className) {
        if (className == null) {
            return null;
        }
        // lastIndexOf returns -1 when there is no dot, so "Foo" comes back whole, while "a.b.Foo"
        // gives "Foo".
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * A new list of mapper.map(i, list.get(i), list).
     */
    public static List map(List list, Mapper mapper) {
        List res = new ArrayList();
        if (list == null) {
            return res;
        }
        for (int i = 0; i < list.size(); i++) {
            // The mapper also gets the index and the whole list, so it can look at neighbours. The
            // result keeps the same length and order.
            res.add(mapper.map(i, list.get(i), list));
        }
        return res;
    }

    /**
     * The items as text, separated by sep.
     */
    public static String join(List list, String sep) {
        StringBuffer sb = new StringBuffer();
        if (list == null) {
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(sep);
            }
            // String.valueOf turns a null item into the text "null" instead of failing.
            sb.append(String.valueOf(list.get(i)));
        }
        return sb.toString();
    }

    /**
     * Whether the address is the hardware address of one of the local network interfaces. Case
     * and the separators "-" and ":" are ignored.
     */
    public static boolean matchMacAddress(String macAddress) {
        if (macAddress == null) {
            return false;
        }
        // Normalising first lets "00-1A-2B-3C-4D-5E" and "00:1a:2b:3c:4d:5e" match the same
        // interface; whitespace is dropped too.
        String wanted = normalizeMac(macAddress);
        // Input made only of separators or spaces normalises to empty and is rejected before any
        // interface is listed.
        if (wanted.length() == 0) {
            return false;
        }
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en != null && en.hasMoreElements()) {
                byte[] hw = ((NetworkInterface) en.nextElement()).getHardwareAddress();
                if (hw == null || hw.length == 0) {
                    continue;
                }
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < hw.length; i++) {
                    // The mask maps a signed byte to 0..255, so byte -1 becomes "ff" rather than
                    // "ffffffff". A single digit gets a leading zero, so every byte gives two
                    // characters, as in "0a".
                    String hex = Integer.toHexString(hw[i] & 0xff);
                    if (hex.length() < 2) {
                        sb.append('0');
                    }
                    sb.append(hex);
                }
                if (wanted.equals(sb.toString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces, such as a SocketException, counts as no match.
            return false;
        }
        return false;
    }

    private static String normalizeMac(String mac) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mac.length(); i++) {
            char c = mac.charAt(i);
            if (c != '-' && c != ':' && !Character.isWhitespace(c)) {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
