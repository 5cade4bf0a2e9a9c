/*
 * Describes a key-to-value dictionary: it has entries to iterate, a Condition that can be set,
 * dependence names, and XML reading and writing. EMPTY_DICT is built on AbstractDict; it has no
 * entries and returns null for every key. MV pairs a model object with a view object and compares
 * both parts with ComparatorUtils.equals.
 */
package com.fr.data;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.Iterator;

/**
 * 字典接口.
 */
public interface Dictionary
        extends XMLable {

    String XML_TAG = "Dictionary";

    /**
     * 空的一个字典.
     */
    public static final Dictionary EMPTY_DICT = ( Dictionary ) new AbstractDict() {
        private static final long serialVersionUID = 7548882551923111630L;

        /**
         * 返回空的迭代器.
         */
        public Iterator entrys () {
            return Collections.EMPTY_LIST.iterator();
        }

        /**
         * 根据键得到值.
         */
        public Object get (Object key ){
            // Every key, null included, gives null.
            return null;
        }
        /**
         * 设计器中的一个ConditionButton会用到若干个依赖，如果不添加对这些依赖的计算会没有弹出框
         * @return 依赖数组
         */
        public String[] getDependence(){
            return new String[]{};
        }

        /**
         * 读XML.
         */
        public void readXML (XMLableReader reader) {
        }

        /**
         * 写XML.
         */
        public void writeXML (PrintWriter writer) {
        }

        /**
         * 克隆.
         */
        public Object clone () throws CloneNotSupportedException {
            // Uses AbstractDict's shallow clone, so the copy starts with the same condition
            // reference as this one.
            return super.clone();
        }

    };

    /**
     * MV. 模型和视图
     */
    class MV {

        private Object model;
        private Object view;

        public MV (Object model,
                   Object view ){
            this.model = model;
            this.view = view;
        }

        /**
         * 得到模型.
         */
        public Object getModel () {
            return model;
        }

        /**
         * 得到视图.
         */
        public Object getView () {
            return view;
        }

        /**
         * 相等函数.
         */
        @Override
        public boolean equals (Object obj ){
            // Two MV are equal only when both the model and the view match; a subclass instance
            // can equal a plain MV.
            return obj instanceof MV
                    && ComparatorUtils.equals(((MV) obj).model, this.model)
                    && ComparatorUtils.equals(((MV) obj).view, this.view);
        }
    }

    /**
     * 返回字典中键为key的值.
     */
    Object get (Object key );

    /**
     * 字典的entry
     */
    Iterator entrys ();

    /**
     * 获取字典的条件
     * @return 条件
     */
    Condition getCondition();

    /**
     * 设置字典的条件
     * @param condition 条件
     */
    void setCondition(Condition condition);

    /**
     * 设计器中的一个ConditionButton会用到若干个依赖，如果不添加对这些依赖的计算会没有弹出框
     * @return 依赖数组
     */
    String [] getDependence();

    /**
     * Redeclared so callers can clone through the interface type.
     */
    Object clone() throws CloneNotSupportedException;
}
