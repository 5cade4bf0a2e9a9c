/*
 * Base DataList whose getDependence returns a new empty array, meaning it depends on no report
 * parameters.
 */
package com.fr.data.impl;

import com.fr.data.DataList;

public abstract class AbstractDataList implements DataList {

    /**
     * 获取依赖报表参数
     * @return        依赖报表参数
     */
    public String[] getDependence() {
        return new String[0];
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

}
