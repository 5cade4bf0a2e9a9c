package com.fr.util;

import com.fr.base.FRContext;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.imageio.ImageIO;

/**
 * Conversions and file helpers.
 */
public class Utils {
    private Utils() {
    }

    /**
     * null gives "", a Double or Float goes through doubleToString, others through toString.
     */
    public static String objectToString(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof Float) {
            // through its own text, so that 0.1f is not written with the noise of its widening
            return doubleToString(Double.parseDouble(obj.toString()));
        }
        if (obj instanceof Double) {
            return doubleToString(((Double) obj).doubleValue());
        }
        return obj.toString();
    }

    /**
     * The double as plain text: no trailing ".0", no exponent, binary noise rounded away at 15
     * significant digits.
     */
    public static String doubleToString(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return Double.toString(d);
        }
        if (d == 0) {
            return "0";
        }
        BigDecimal bd = new BigDecimal(d).round(new MathContext(15)).stripTrailingZeros();
        if (bd.signum() == 0) {
            return "0";
        }
        return bd.toPlainString();
    }

    /**
     * Replaces every literal occurrence of oldString.
     */
    public static String replaceAllString(String text, String oldString, String newString) {
        if (text == null || oldString == null || oldString.length() == 0) {
            return text;
        }
        if (newString == null) {
            newString = "";
        }
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int index;
        while ((index = text.indexOf(oldString, start)) >= 0) {
            sb.append(text.substring(start, index)).append(newString);
            start = index + oldString.length();
        }
        sb.append(text.substring(start));
        return sb.toString();
    }

    /**
     * Splits at every literal occurrence of delim; empty fields, trailing ones too, are kept.
     */
    public static String[] splitString(String str, String delim) {
        if (str == null) {
            return new String[0];
        }
        if (delim == null || delim.length() == 0) {
            return new String[]{str};
        }
        List list = new ArrayList();
        int start = 0;
        int index;
        while ((index = str.indexOf(delim, start)) >= 0) {
            list.add(str.substring(start, index));
            start = index + delim.length();
        }
        list.add(str.substring(start));
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * An Integer (a Long when too large) for integral text, else a Double; null for bad text.
     */
    public static Number string2Number(String str) {
        if (str == null) {
            return null;
        }
        str = str.trim();
        try {
            return Integer.valueOf(str);
        } catch (NumberFormatException e) {
        }
        try {
            return Long.valueOf(str);
        } catch (NumberFormatException e) {
        }
        try {
            return Double.valueOf(str);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A Number is given back, a String is parsed. On failure null if nullIfFail, else 0.
     */
    public static Number objectToNumber(Object obj, boolean nullIfFail) {
        if (obj instanceof Number) {
            return (Number) obj;
        }
        Number res = obj == null ? null : string2Number(obj.toString());
        if (res == null && !nullIfFail) {
            return new Integer(0);
        }
        return res;
    }

    /**
     * rgb(r,g,b), or transparent for null.
     */
    public static String javaColorToCSSColor(Color color) {
        if (color == null) {
            return "transparent";
        }
        return "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
    }

    /**
     * The content of the blob as an Image, or as a String; null when it can not be read.
     */
    public static Object blob2Object(Blob blob, boolean asImage) {
        if (blob == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = blob.getBinaryStream();
            if (asImage) {
                return ImageIO.read(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyBinaryTo(in, out);
            return new String(out.toByteArray());
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Creates the parent folders and an empty file.
     */
    public static void mkfile(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    public static void mkdirs(File file) {
        file.mkdirs();
    }

    /**
     * Copies in to out, then closes both.
     */
    public static void copyBinaryTo(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }
}
