package com.fr.data.core.define;

import com.fr.base.XMLable;

/**
 * Where the data of a chart come from.
 */
public interface FilterDefinition extends XMLable {

    public Object clone() throws CloneNotSupportedException;
}
