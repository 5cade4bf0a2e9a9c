package com.fr.chart.math;

/**
 * 三维对象, 具有投影.
 */
public interface Object3D {
    /**
     * 获取投影
     * @return 投影
     */
    Projection getProjection();

    /**
     * 设置投影
     * @param projection 投影
     */
    void setProjection(Projection projection);
}
