/*
 * Base processor whose process returns a new HashMap holding the same entries as the front-end
 * parameters; subclasses override process to change them.
 */
package com.fr.report.parameter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 参数处理的基类, 默认把前台参数原样复制
 */
public abstract class AbstractParameterProcessor implements ParameterProcessor, Cloneable, Serializable {

	/**
	 * 返回前台参数的复制, 不修改传入的Map
	 */
	public Map process(Map frontParams) {
		Map map = new HashMap();
		// A null input gives an empty map, never null.
		if (frontParams != null) {
			map.putAll(frontParams);
		}
		return map;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
