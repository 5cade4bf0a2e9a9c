/*
 * Hands parameter processing to an object of a class named in the template: the name is saved as a
 * ClassPPAttr element, and the first call to process loads the class and creates an instance,
 * which is then reused for every later call.
 */
package com.fr.report.parameter;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.util.Map;
import java.util.logging.Level;

public class ClassParameterProcessor extends AbstractParameterProcessor implements XMLable {
	private String className;  // 类名

	/**
	 * Transient, so it is not serialized with this object and is rebuilt from className on first
	 * use.
	 */
	private transient ParameterProcessor _pp = null;

	public ClassParameterProcessor() {
	}

	public ClassParameterProcessor(String className) {
		setClassName(className);
	}

	/**
	 * 获得用来解析参数的类名
	 *
	 * @return 类名
	 */
	public String getClassName() {
		return this.className;
	}

	public void setClassName(String v) {
		this.className = v;
	}

	//解析参数的类,只生成一个
	private ParameterProcessor createParameterProcessor() {
		// The instance is built once and kept; setClassName does not clear it, so a processor that
		// already exists stays in use after the name changes.
		if (_pp == null) {
			try {
				Class c = FRCoreContext.classForName(getClassName());
				_pp = (ParameterProcessor) c.newInstance();
			} catch (Exception exp) {
				FRContext.getLogger().log(Level.WARNING, "ClassName: " + getClassName());
				FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
				// When loading or creating the class fails, the error is logged and an anonymous
				// subclass with the inherited process behaviour is cached instead, so the load is
				// not retried on later calls.
				_pp = new AbstractParameterProcessor() {
				};
			}
		}
		return this._pp;
	}

	/**
	 * 根据用户控件产生的Map产生最终的参数Map
	 *
	 * @param frontParams 前台参数
	 * @return 最后参数
	 */
	public Map process(Map frontParams) {
		return this.createParameterProcessor().process(frontParams);
	}

	/**
	 * 读取属性
	 *
	 * @param reader 读取流
	 */

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("ClassPPAttr")) {
				String className;
				if ((className = reader.getAttr("className")) != null)
					this.setClassName(className);
			}
		}
	}

	/**
	 * 写出属性
	 *
	 * @param writer 输出流
	 */

	public void writeXML(PrintWriter writer) {
		writer.println("<ClassPPAttr className=\"" + getClassName() + "\"" + " />");
	}

	/**
	 * 复制
	 *
	 * @throws CloneNotSupportedException 复制异常
	 * @return 克隆对象
	 */

	public Object clone() throws CloneNotSupportedException {
		// The clone gets only the class name, so it builds its own processor on first use instead
		// of sharing this one.
		return new ClassParameterProcessor(this.className);
	}
}
