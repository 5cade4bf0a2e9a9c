package com.fr.data;

import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;

import java.io.PrintWriter;

/**
 * 字典接口的抽象实现类.
 */
public abstract class AbstractDict implements Dictionary {
    /**
     * readXML and writeXML here leave this field untouched; persisting it is up to subclasses.
     */
    protected Condition condition; // 条件.

    /**
     * 获取字典的条件
     * @return 条件
     */
    public Condition getCondition() {
        return condition;
    }
    
    /**
     * 设置字典的条件
     * @param condition 条件
     */
    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * 读取XML数据.
     * @param reader 输入流.
     */
    public void readXML(XMLableReader reader) {
    }

    /**
     * 写XML数据.
     * @param writer 输出流.
     */
    public void writeXML(PrintWriter writer) {
    }
    
    /**
     * 设计器中的一个ConditionButton会用到若干个依赖，如果不添加对这些依赖的计算会没有弹出框
     * @return 依赖数组
     */
    public String[] getDependence(){
        // A fresh empty array on each call, so callers may modify it.
        return new String[]{};
    }

    /**
     * 克隆.
     * @return 返回克隆对象.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The condition is shared with the copy, not cloned.
        return super.clone();
    }
}
