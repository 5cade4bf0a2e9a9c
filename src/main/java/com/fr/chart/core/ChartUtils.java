/*
 * Static helpers for charts: a cyclic lookup into an array, and the crossing point of two lines
 * taken as infinite.
 */
package com.fr.chart.core;

import java.awt.geom.Point2D;

/**
 * 图表工具方法.
 */
public final class ChartUtils {

    private ChartUtils() {
    }

    /**
     * 循环取数组中的对象, 如index为数组长度时返回第0个.
     * @param index 序号
     * @param array 数组
     * @return 对象, 数组为空时返回null
     */
    public static Object getObject(int index, Object[] array) {
        if (array == null || array.length == 0) {
            return null;
        }
        // Java's % keeps the sign of index, so a negative remainder is shifted up by the length:
        // with length 3, index -1 gives 2 and index 3 gives 0.
        int i = index % array.length;
        if (i < 0) {
            i += array.length;
        }
        return array[i];
    }

    /**
     * 直线p1-p2与直线p3-p4的交点(两者都看作无限长的直线).
     * @return 交点, 平行时返回null
     */
    public static Point2D intersectsPoint(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
        double d1x = p2.getX() - p1.getX();
        double d1y = p2.getY() - p1.getY();
        double d2x = p4.getX() - p3.getX();
        double d2y = p4.getY() - p3.getY();
        double denom = d1x * d2y - d1y * d2x;
        // A zero cross product means the lines are parallel or one has no direction; NaN comes
        // from NaN coordinates.
        if (denom == 0 || Double.isNaN(denom)) {
            return null;
        }
        // t is how far along p1-p2 the crossing lies: for p1(0,0), p2(2,2), p3(0,2), p4(2,0),
        // denom is -8, t is 0.5 and the point is (1,1).
        double t = ((p3.getX() - p1.getX()) * d2y - (p3.getY() - p1.getY()) * d2x) / denom;
        return new Point2D.Double(p1.getX() + t * d1x, p1.getY() + t * d1y);
    }
}
