/*
 * Decodes a byte payload from FRCoreContext with RSADecode once, when the class loads, parses the
 * result as UTF-8 JSON and, if the checks in the static block pass, stores its edition number in a
 * shared static field. The three support methods compare that number against fixed levels, and a
 * lower number satisfies more of them.
 */
package com.fr.base.core.util.vt;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import com.fr.base.core.json.JSONObject;
import com.fr.util.Consts;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public final class VT4FR {

    public static final String VERSION = "version";
    public static final String MACADDRESS = "macaddress";
    public static final String DEADLINE = "deadline";
    public static final String PROJECTNAME = "projectname";
    public static final String COMPANYNAME = "companyname";
    public static final String CONCURRENCY = "concurrency";
    public static final String EDITION = "edition";

    private static final int LEVEL_A = 0;
    private static final int LEVEL_B = 1;
    private static final int LEVEL_C = 2;

    /**
     * Starts at LEVEL_A and is replaced only inside the static initializer. If decoding, parsing
     * or any check fails, it stays 0, and supportA, supportB and supportC all return true.
     */
    private static int edition = LEVEL_A;

    static {
        byte[] bytes = FRCoreContext.getBytes();
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            // A decode failure is swallowed here, and parsing goes on with whatever bytes os
            // already holds.
            RSADecode.decode(bytes, os);
        } catch (Exception e) {
        }

        try {
            // Any exception from parsing or reading a key is swallowed by the catch below, which
            // leaves edition unchanged.
            JSONObject jo = new JSONObject(new String(os.toByteArray(), "UTF-8"));
            // the edition only applies when the mac address, version and deadline all check out
            if (jo.has(MACADDRESS)
                    && BaseCoreUtils.matchMacAddress(jo.getString(MACADDRESS))
                    && jo.has(VERSION)
                    && ComparatorUtils.equals(Consts.getVersion(), jo.getString(VERSION))
                    && jo.has(DEADLINE)
                    && jo.getLong(DEADLINE) > Calendar.getInstance().getTimeInMillis()
                    && jo.has(EDITION)) {
                edition = jo.getInt(EDITION);
            }
        } catch (Exception e) {
        }
    }

    private VT4FR() {
    }

    /**
     * Each check is edition <= level. With edition 1, supportA is false while supportB and
     * supportC are true; with edition 2, only supportC is true.
     */
    public boolean supportA() {
        return edition <= LEVEL_A;
    }

    public boolean supportB() {
        return edition <= LEVEL_B;
    }

    public boolean supportC() {
        return edition <= LEVEL_C;
    }
}
