package com.fr.base;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts for the user, in the language of FRContext.getLocale(). The texts are in the bundle
 * com/fr/base/inter*.properties; a key that has no text gives the key itself.
 */
public class Inter {
    private static final String BUNDLE = "com.fr.base.inter";

    private Inter() {
    }

    public static String getLocText(String key) {
        Locale locale = FRContext.getLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        try {
            return ResourceBundle.getBundle(BUNDLE, locale).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
