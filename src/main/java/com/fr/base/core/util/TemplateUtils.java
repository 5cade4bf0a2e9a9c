package com.fr.base.core.util;

import com.fr.base.FRContext;
import com.fr.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Fills text templates. "${key}" is replaced by the text of the key's value, and an absent or
 * null value gives "". A "$" not followed by "{" stays as it is. A section
 * "&lt;if key&gt;...&lt;/if&gt;" keeps its body, itself filled, only when the key has a value
 * whose text is not empty; sections may nest.
 */
public final class TemplateUtils {
    private static final String IF_START = "<if ";
    private static final String IF_END = "</if>";

    private TemplateUtils() {
    }

    public static String render(String tpl, Map ctx) {
        if (tpl == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        renderSection(tpl, ctx == null ? new HashMap() : ctx, sb);
        return sb.toString();
    }

    /**
     * keys[i] takes values[i]; values may be null.
     */
    public static String render(String tpl, String[] keys, Object[] values) {
        Map ctx = new HashMap();
        for (int i = 0; keys != null && i < keys.length; i++) {
            ctx.put(keys[i], values != null && i < values.length ? values[i] : null);
        }
        return render(tpl, ctx);
    }

    /**
     * The class path resource at resourcePath read as text in the given encoding, or "" when it
     * cannot be read.
     */
    public static String readTemplate2String(String resourcePath, String encoding) {
        InputStream in = TemplateUtils.class.getResourceAsStream(resourcePath);
        if (in == null) {
            FRContext.getLogger().log(Level.WARNING, "Template not found: " + resourcePath);
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Utils.copyBinaryTo(in, out);
            return new String(out.toByteArray(), encoding);
        } catch (IOException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return "";
        }
    }

    private static void renderSection(String tpl, Map ctx, StringBuffer sb) {
        int pos = 0;
        while (pos < tpl.length()) {
            int ifStart = tpl.indexOf(IF_START, pos);
            if (ifStart < 0) {
                substitute(tpl.substring(pos), ctx, sb);
                return;
            }
            int keyEnd = tpl.indexOf('>', ifStart);
            int bodyEnd = keyEnd < 0 ? -1 : findEnd(tpl, keyEnd + 1);
            if (bodyEnd < 0) {
                // Not a complete section: the text stays as it is.
                substitute(tpl.substring(pos, ifStart + IF_START.length()), ctx, sb);
                pos = ifStart + IF_START.length();
                continue;
            }
            substitute(tpl.substring(pos, ifStart), ctx, sb);
            String key = tpl.substring(ifStart + IF_START.length(), keyEnd).trim();
            if (valueText(ctx, key).length() > 0) {
                renderSection(tpl.substring(keyEnd + 1, bodyEnd), ctx, sb);
            }
            pos = bodyEnd + IF_END.length();
        }
    }

    /**
     * The index of the "&lt;/if&gt;" that closes a section whose body starts at from, or -1.
     */
    private static int findEnd(String tpl, int from) {
        int depth = 0;
        int pos = from;
        while (true) {
            int end = tpl.indexOf(IF_END, pos);
            if (end < 0) {
                return -1;
            }
            int start = tpl.indexOf(IF_START, pos);
            if (start >= 0 && start < end) {
                depth++;
                pos = start + IF_START.length();
            } else if (depth == 0) {
                return end;
            } else {
                depth--;
                pos = end + IF_END.length();
            }
        }
    }

    private static void substitute(String text, Map ctx, StringBuffer sb) {
        int pos = 0;
        while (pos < text.length()) {
            int start = text.indexOf("${", pos);
            int end = start < 0 ? -1 : text.indexOf('}', start + 2);
            if (end < 0) {
                sb.append(text.substring(pos));
                return;
            }
            sb.append(text.substring(pos, start));
            sb.append(valueText(ctx, text.substring(start + 2, end)));
            pos = end + 1;
        }
    }

    private static String valueText(Map ctx, String key) {
        Object value = ctx.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
