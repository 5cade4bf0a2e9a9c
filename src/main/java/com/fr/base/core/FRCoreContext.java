package com.fr.base.core;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Class loading and the licence bytes.
 */
public class FRCoreContext {
    /**
     * The resource of the current Env that holds the licence, if there is one.
     */
    private static final String LICENCE_RESOURCE = "licence.dat";

    private FRCoreContext() {
    }

    /**
     * Loads a class through the thread context class loader, then through Class.forName.
     */
    public static Class classForName(String className) throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
                // falls back below
            }
        }
        return Class.forName(className);
    }

    /**
     * The bytes of the licence resource of the current Env, or an empty array when there is none.
     */
    public static byte[] getBytes() {
        try {
            Env env = FRContext.getCurrentEnv();
            if (env == null) {
                return new byte[0];
            }
            InputStream in = env.readResource(LICENCE_RESOURCE);
            if (in == null) {
                return new byte[0];
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Utils.copyBinaryTo(in, out);
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
