package com.fr.base.core;

import java.io.OutputStream;
import java.security.GeneralSecurityException;

/**
 * Decodes licence bytes. No licence key is available in this build, so nothing is ever decoded:
 * every call writes nothing and throws, and the licence checks fail closed.
 */
public class RSADecode {
    private RSADecode() {
    }

    public static void decode(byte[] in, OutputStream out) throws Exception {
        throw new GeneralSecurityException("no licence key available");
    }
}
