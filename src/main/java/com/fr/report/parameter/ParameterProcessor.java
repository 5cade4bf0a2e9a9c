/*
 * Contract that maps a front-end parameter map to a back-end one.
 */
package com.fr.report.parameter;

import java.util.Map;

/**
 * 把前台参数处理成后台参数
 */
public interface ParameterProcessor {

	public Map process(Map frontParams);
}
