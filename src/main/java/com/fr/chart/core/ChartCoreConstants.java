/*
 * Collects chart-wide constants: layout spacing values, a default series colour palette, three
 * marker lists, several fixed colours and the tag name for text attributes. The arrays are built
 * once when the class loads, so every user indexes the same Color and Marker instances. Nothing
 * here has behaviour; the values matter only through the code that reads them.
 */
package com.fr.chart.core;

import com.fr.chart.marker.CircleFilledMarker;
import com.fr.chart.marker.CircleMarker;
import com.fr.chart.marker.CrossMarker;
import com.fr.chart.marker.DiamondFilledMarker;
import com.fr.chart.marker.DiamondMarker;
import com.fr.chart.marker.DowJonesMarker;
import com.fr.chart.marker.Marker;
import com.fr.chart.marker.MinusSignMarker;
import com.fr.chart.marker.NullMarker;
import com.fr.chart.marker.PlusSignMarker;
import com.fr.chart.marker.SquareFilledMarker;
import com.fr.chart.marker.SquareMarker;
import com.fr.chart.marker.StarMarker;
import com.fr.chart.marker.TriangleFilledMarker;
import com.fr.chart.marker.TriangleMarker;
import com.fr.chart.marker.XMarker;

import java.awt.Color;
import java.io.Serializable;

/**
 * Chart的核心控制参数配置,属于每一个不同的Chart都需要特别控制的特例
 */
public class ChartCoreConstants implements Serializable {

    public static final int ELEMENT_GAP = 4;// 坐标轴上单位之间的空隙宽度。
    public static final int TEXT_WIDTH_GAP = 1;// 两个字符之间的空隙宽度。

    /**
     * Unlike the values around it, this field is not final, so a change to it at run time affects
     * every reader at once.
     */
    public static double addForDateStart = 8640;

    /**
     * Holds 40 colours. Several appear twice, such as (100, 120, 58), (227, 203, 148), (156, 156,
     * 219) and (77, 85, 133), so two different indices can give the same colour.
     */
    public static final Color[] CHART_COLOR_ARRAY = {

            new Color(192, 69, 26),//红
            new Color(65, 191, 33),//绿
            new Color(28, 151, 192),//蓝

            new Color(186, 146, 13),//黄

            new Color(50, 84, 4),//深绿
            new Color(139, 40, 0),//深红

            new Color(192, 116, 26),//橙

            new Color(33, 191, 111),//浅绿
            new Color(28, 163, 191),//浅蓝
            new Color(119, 186, 13),//浅黄
            new Color(182, 203, 4),

            new Color(150, 80, 80),
            new Color(156, 156, 219),
            new Color(77, 85, 133),
            new Color(203, 219, 156),

            new Color(100, 120, 58),
            new Color(227, 203, 148),
            new Color(227, 186, 84),
            new Color(140, 109, 52),
            new Color(227, 148, 155),
            new Color(212, 99, 107),
            new Color(171, 75, 75),
            new Color(133, 60, 60),

            new Color(219, 156, 212),
            new Color(204, 108, 108),
            new Color(125, 67, 116),
            new Color(80, 77, 133),

            new Color(191, 219, 156),
            new Color(123, 163, 83),
            new Color(163, 83, 131),
            new Color(153, 0, 137),
            new Color(58, 153, 34),
            new Color(158, 53, 53),
            new Color(180, 204, 106),
            new Color(139, 163, 83),

            new Color(100, 120, 58),
            new Color(227, 203, 148),
            new Color(156, 156, 219),
            new Color(116, 116, 181),

            new Color(77, 85, 133),
    };

    /**
     * Thirteen markers, with the filled shapes first and the outline shapes last; there is no
     * NullMarker in this list.
     */
    public static final Marker[] LINE_MARKER_ARRAY = {
            new DiamondFilledMarker(),//实心菱形
            new StarMarker(),//五角星
            new SquareFilledMarker(),//实心方形
            new XMarker(),
            new TriangleFilledMarker(),
            new CrossMarker(),
            new PlusSignMarker(),
            new CircleFilledMarker(),//实心圆形
            new MinusSignMarker(),
            new DiamondMarker(),//空心菱形
            new SquareMarker(),//空心矩形
            new TriangleMarker(),
            new CircleMarker(),//空心圆形
    };

    /**
     * The same thirteen marker types in the same order, led by a NullMarker. The marker at index i
     * of LINE_MARKER_ARRAY is therefore at index i + 1 here, and index 0 gives the NullMarker.
     */
    public static final Marker[] LINE_MARKER_ARRAY2 = {
            new NullMarker(),
            new DiamondFilledMarker(),//实心菱形
            new StarMarker(),//五角星
            new SquareFilledMarker(),//实心方形
            new XMarker(),
            new TriangleFilledMarker(),
            new CrossMarker(),
            new PlusSignMarker(),
            new CircleFilledMarker(),//实心圆形
            new MinusSignMarker(),
            new DiamondMarker(),//空心菱形
            new SquareMarker(),//空心矩形
            new TriangleMarker(),
            new CircleMarker(),//空心圆形
    };

    public static final String TextAttributes_Tag = "TextAttributes";

    /**
     * Fifteen markers: NullMarker first, then the others in alphabetical order of class name. Only
     * this list contains a DowJonesMarker.
     */
    public static final Marker[] MarkerArray = new Marker[] { // 所有可能的图形点
            new NullMarker(),
            new CircleFilledMarker(),
            new CircleMarker(),
            new CrossMarker(),
            new DiamondFilledMarker(),
            new DiamondMarker(),
            new DowJonesMarker(),
            new MinusSignMarker(),
            new PlusSignMarker(),
            new SquareFilledMarker(),
            new SquareMarker(),
            new StarMarker(),
            new TriangleFilledMarker(),
            new TriangleMarker(),
            new XMarker()
    };


    public static final Color CHART_SHALLOW_COLOR = Color.BLACK;
    public static final Color CHART_DEFAUT_3D_COLOR = Color.LIGHT_GRAY;
    public static final Color BG_COLOR = new Color(171, 222, 239);//淡蓝
    public static final Color BG_BORDER_COLOR = new Color(82, 185, 219);//蓝
    public static final Color ALERTATION_COLOR = Color.RED;

    public static final double DISTANCE_BETWEEN_BAR_AND_BAR = 1;// 柱与柱之间的间隔(相对于柱子而言)
    public static final double DISTANCE_BETWEEN_BAR_AND_TICKMARK = 4;// 类别间间距(相对于刻度而言)
}
