package com.fr.report.write;

import com.fr.base.XMLable;
import com.fr.report.Report;

import java.util.Map;

/**
 * 填报提交
 */
public interface Submiter extends XMLable {

	/**
	 * 把报表的数据提交出去
	 */
	public void execute(Report report, Map parameterMap) throws Exception;
}
