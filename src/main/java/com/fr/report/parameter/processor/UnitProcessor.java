/*
 * Contract for computing one back-end parameter value from front-end parameters, storable as XML.
 */
package com.fr.report.parameter.processor;

import com.fr.base.XMLable;

import java.util.Map;

/**
 * 由前台参数计算出一个后台参数的值
 */
public interface UnitProcessor extends XMLable {

	public Object process(Map frontParams);
}
