package com.fr.chart.math;

/**
 * 三维Plot. 深度为-1时表示深度取plot的宽度.
 */
public interface Plot3D extends Object3D {
    /**
     * 获取深度
     * @return 深度, -1表示自动
     */
    int getDeep();

    /**
     * 设置深度
     * @param deep 深度
     */
    void setDeep(int deep);
}
