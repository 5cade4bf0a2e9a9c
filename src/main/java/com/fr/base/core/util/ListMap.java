package com.fr.base.core.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map kept in insertion order, whose entries can also be reached by position. Null values are
 * allowed.
 */
public class ListMap extends LinkedHashMap {
    public ListMap() {
        super();
    }

    /**
     * The position of key, or -1.
     */
    public int indexOf(Object key) {
        int i = 0;
        for (Iterator it = keySet().iterator(); it.hasNext(); i++) {
            Object k = it.next();
            if (k == null ? key == null : k.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The value at index.
     */
    public Object getByIndex(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        Iterator it = values().iterator();
        for (int i = 0; i < index; i++) {
            it.next();
        }
        return it.next();
    }

    /**
     * Replaces the entry at index with key and value; the old key of that entry is dropped. An
     * index at the end adds the entry. Another entry with the same key is removed.
     */
    public Object put(int index, Object key, Object value) {
        if (index < 0 || index > size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        List entries = new ArrayList(entrySet());
        Object old = null;
        List keys = new ArrayList();
        List values = new ArrayList();
        for (int i = 0; i < entries.size(); i++) {
            Map.Entry entry = (Map.Entry) entries.get(i);
            if (i == index) {
                old = entry.getValue();
                keys.add(key);
                values.add(value);
            } else if (!(entry.getKey() == null ? key == null : entry.getKey().equals(key))) {
                keys.add(entry.getKey());
                values.add(entry.getValue());
            }
        }
        if (index == entries.size()) {
            keys.add(key);
            values.add(value);
        }
        super.clear();
        for (int i = 0; i < keys.size(); i++) {
            super.put(keys.get(i), values.get(i));
        }
        return old;
    }
}
