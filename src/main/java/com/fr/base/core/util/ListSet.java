package com.fr.base.core.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A set that keeps its items in the order they were first added; null is allowed.
 */
public class ListSet implements Serializable {
    private Set set = new HashSet();
    private List list = new ArrayList();

    public ListSet() {
    }

    /**
     * Adds obj unless it is already there.
     */
    public boolean add(Object obj) {
        if (set.add(obj)) {
            list.add(obj);
            return true;
        }
        return false;
    }

    public int size() {
        return list.size();
    }

    public Object get(int index) {
        return list.get(index);
    }
}
