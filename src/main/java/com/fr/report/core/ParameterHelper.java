/*
 * Scans text for placeholders that open with "[?" and close with "?]", where an optional default
 * follows the first '|' inside. analyze4Parameters collects the distinct names, and
 * analyze4Templatee writes the text back out with each placeholder replaced by a value. Both use
 * the same loop: find the next opener, then the closer after it, and stop at the first opener that
 * is never closed. cloneParameters copies a parameter array entry by entry.
 */
package com.fr.report.core;

import com.fr.base.FRContext;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Parameter placeholders in SQL and formula texts: [?name?] and [?name|default?].
 */
public class ParameterHelper {
    private static final String START = "[?";
    private static final String END = "?]";

    private ParameterHelper() {
    }

    /**
     * The parameters named in the text, each once, in order; the value is the default given.
     */
    public static Parameter[] analyze4Parameters(String text) {
        List list = new ArrayList();
        List names = new ArrayList();
        if (text != null) {
            int start = 0;
            int idx;
            while ((idx = text.indexOf(START, start)) >= 0) {
                // The closer is searched only after the opener, so the '?' of "[?" never counts as
                // part of "?]". For "[?]" no closer is found, and the scan ends.
                int end = text.indexOf(END, idx + START.length());
                if (end < 0) {
                    // An unclosed opener ends the scan, so any placeholders after it are not seen.
                    break;
                }
                String body = text.substring(idx + START.length(), end);
                String name = body;
                String def = null;
                // Only the first '|' splits, so "[?a|b|c?]" gives the name "a" and the default
                // "b|c".
                int bar = body.indexOf('|');
                if (bar >= 0) {
                    name = body.substring(0, bar);
                    def = body.substring(bar + 1);
                }
                name = name.trim();
                // Empty names are skipped, and a repeated name keeps its first default. For
                // "[?x|1?] [?x|2?]" the result is one parameter x with default "1".
                if (name.length() > 0 && !names.contains(name)) {
                    names.add(name);
                    list.add(new Parameter(name, def));
                }
                start = end + END.length();
            }
        }
        // Null text or text with no placeholders gives an empty array, not null.
        return (Parameter[])list.toArray(new Parameter[list.size()]);
    }

    /**
     * Replaces each placeholder by the value of the parameter of that name, or by its default
     * when the parameter has no value (or is not given).
     */
    public static String analyze4Templatee(String text, Parameter[] parameters) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int idx;
        while ((idx = text.indexOf(START, start)) >= 0) {
            int end = text.indexOf(END, idx + START.length());
            if (end < 0) {
                break;
            }
            // Copies the plain text between the previous closer and this opener.
            sb.append(text.substring(start, idx));
            String body = text.substring(idx + START.length(), end);
            String name = body;
            // The default is empty here, so a placeholder with no default and no value drops out
            // of the output.
            String def = "";
            int bar = body.indexOf('|');
            if (bar >= 0) {
                name = body.substring(0, bar);
                def = body.substring(bar + 1);
            }
            name = name.trim();
            String value = null;
            if (parameters != null) {
                for (int i = 0; i < parameters.length; i++) {
                    // The first entry with this name and a non-null value wins; a same-named entry
                    // whose value is null is passed over, and the default is used if none has a
                    // value.
                    if (parameters[i] != null && name.equals(parameters[i].getName())
                            && parameters[i].getValue() != null) {
                        value = parameters[i].valueToString();
                        break;
                    }
                }
            }
            sb.append(value == null ? def : value);
            start = end + END.length();
        }
        // Appends the tail after the last closer, including any unclosed "[?..." part, unchanged.
        sb.append(text.substring(start));
        return sb.toString();
    }

    public static Parameter[] cloneParameters(Parameter[] parameters) {
        if (parameters == null) {
            return null;
        }
        Parameter[] res = new Parameter[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            try {
                res[i] = parameters[i] == null ? null : (Parameter)parameters[i].clone();
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                // If cloning fails, the slot holds the same instance as the input, so both arrays
                // share it.
                res[i] = parameters[i];
            }
        }
        return res;
    }
}
