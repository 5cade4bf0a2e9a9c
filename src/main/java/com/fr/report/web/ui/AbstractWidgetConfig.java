/*
 * Base for widget configurations: readXML and writeXML do nothing, so subclasses override only
 * what they store, and clone returns super.clone.
 */
package com.fr.report.web.ui;

import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

/**
 * 组件配置的抽象基类，默认不读写任何XML内容。
 */
public abstract class AbstractWidgetConfig implements WidgetConfig {
	
    /**
     * 构造函数。
     */
    public AbstractWidgetConfig() {

    }

	/**
	 * 读XML文件。
	 */
    @Override
    public void readXML(XMLableReader reader) {
    }

	/**
	 * 写XML文件。
	 */
    @Override
    public void writeXML(PrintWriter writer) {
    }

	/**
	 * 克隆函数。
	 *
	 * @return 克隆对象
	 *
	 * @throws CloneNotSupportedException 克隆错误
	 */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Copies field references only, so any mutable field a subclass adds is shared between
        // copies unless that subclass copies it.
        return super.clone();
    }
}
