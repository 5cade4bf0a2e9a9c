package com.fr.data;

/**
 * 这个类表示一个抽象的图表数据. </p>
 * 图表数据是一些数字序列, 用来显示一些特殊样式的表格, 如Chart, 文字云, 地图, 日历等.
 */
public abstract class AbstractChartData implements ChartData{

    protected AbstractChartData(){        
    }

    /**
     * Object.clone copies field references only, so any mutable fields end up shared with the
     * copy.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
