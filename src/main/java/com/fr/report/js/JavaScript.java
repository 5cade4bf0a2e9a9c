/*
 * Interface for report scripts that can be written as XML, serialized, and turned into client-side
 * JavaScript for a given Repository.
 */
package com.fr.report.js;

import com.fr.base.XMLable;
import com.fr.web.Repository;

import java.io.Serializable;

/**
 * 报表中的JavaScript脚本
 */
public interface JavaScript extends XMLable, Serializable {

	/**
	 * 生成客户端执行的JavaScript
	 */
	public String createJS(Repository repository);

	/**
	 * Object.clone is protected, so this redeclaration makes copying possible through the
	 * interface type.
	 */
	public Object clone() throws CloneNotSupportedException;
}
