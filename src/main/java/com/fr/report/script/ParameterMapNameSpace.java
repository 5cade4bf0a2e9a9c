/*
 * Resolves formula names against a parameter map: a "$name" string or a bare-name Ambiguity is
 * reduced to a key, and any other kind of name, or a null map, gives null so the caller tries
 * elsewhere.
 */
package com.fr.report.script;

import com.fr.report.script.core.parser.Ambiguity;

import java.util.Iterator;
import java.util.Map;

/**
 * Gives the values of a parameter map, keyed without "$", as $name or as a bare name.
 */
public class ParameterMapNameSpace extends AbstractNameSpace {
    private Map params;

    public ParameterMapNameSpace(Map params) {
        this.params = params;
    }

    public Object getVariable(Object var, Calculator c) {
        if (params == null) {
            return null;
        }
        String name;
        if (var instanceof String && ((String) var).startsWith("$")) {
            name = ((String) var).substring(1);
        } else if (var instanceof Ambiguity) {
            name = var.toString();
        } else {
            return null;
        }
        // An exact key wins first, even when its value is null, so a null-valued parameter reads
        // the same as an unknown one.
        if (params.containsKey(name)) {
            return params.get(name);
        }
        // Fallback ignores case; if several keys match, the first in the map's iteration order
        // wins.
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getKey() != null && name.equalsIgnoreCase(entry.getKey().toString())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
