package com.fr.report.js;

import com.fr.web.Repository;

/**
 * 不指向任何地址的超链接.
 */
public class ParameterRefreshHyperlink extends AbstractHyperlink {
	/**
	 * 没有链接地址
	 * 
	 * @param repository
	 * 
	 * @return null
	 */
	public String createURL(Repository repository) {
		// No target address; AbstractHyperlink.createJS receives null from here.
		return null;
	}

}
