package com.fr.base.file;

import com.fr.base.core.util.ListMap;
import com.fr.data.Dictionary;

/**
 * The dictionaries an old datasource file names, kept by name in the order read.
 */
public class DeprecatedDictionaryManager {
    private ListMap nameDictionaryMap = new ListMap();

    public DeprecatedDictionaryManager() {
    }

    public void clearAllDictionary() {
        this.nameDictionaryMap.clear();
    }

    public void putDictionary(String name, Dictionary dictionary) {
        if (name == null) {
            return;
        }
        if (dictionary == null) {
            this.nameDictionaryMap.remove(name);
        } else {
            this.nameDictionaryMap.put(name, dictionary);
        }
    }

    /**
     * Null when no dictionary has the name.
     */
    public Dictionary getDictionary(String name) {
        return (Dictionary) this.nameDictionaryMap.get(name);
    }
}
