package com.fr.report.js;

import com.fr.web.Repository;

/**
 * 超链接
 */
public interface Hyperlink extends JavaScript {

	/**
	 * 生成超链接的URL
	 */
	public String createURL(Repository repository);
}
