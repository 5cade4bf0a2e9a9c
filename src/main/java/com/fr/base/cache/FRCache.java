package com.fr.base.cache;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A thread-safe in-memory key to object cache. It holds at most a fixed number of entries and
 * drops the least recently used one when full.
 */
public class FRCache implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final int CAPACITY = 1000;

    private final LinkedHashMap map = new LinkedHashMap(16, 0.75f, true) {
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > CAPACITY;
        }
    };

    public FRCache() {
    }

    /**
     * The cached object, or null on a miss.
     */
    public synchronized Object getObject(Object key) {
        return map.get(key);
    }

    public synchronized void put(Object key, Object value) {
        map.put(key, value);
    }

    public synchronized void remove(Object key) {
        map.remove(key);
    }
}
