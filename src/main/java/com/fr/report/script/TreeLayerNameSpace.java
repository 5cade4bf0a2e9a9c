package com.fr.report.script;

import java.util.Map;

/**
 * Gives the model selected in each layer of a tree, keyed by the layer index ("0", "1", ...),
 * as $layerN, layerN or $N.
 */
public class TreeLayerNameSpace extends AbstractNameSpace {
    private Map layerMap;

    public TreeLayerNameSpace(Map layerMap) {
        this.layerMap = layerMap;
    }

    public Object getVariable(Object var, Calculator c) {
        if (var == null || layerMap == null) {
            return null;
        }
        String name = var.toString();
        if (name.startsWith("$")) {
            name = name.substring(1);
        }
        if (name.toLowerCase().startsWith("layer")) {
            name = name.substring("layer".length());
        }
        if (name.length() == 0) {
            return null;
        }
        for (int i = 0; i < name.length(); i++) {
            if (!Character.isDigit(name.charAt(i))) {
                return null;
            }
        }
        return layerMap.get(name);
    }
}
