package com.fr.base.core;

import java.util.List;

/**
 * Maps one item of a list, see BaseCoreUtils.map.
 */
public interface Mapper {
    public Object map(int index, Object obj, List list);
}
