/*
 * A named node, storable as XML and cloneable, that may build a URI for a request.
 */
package com.fr.web.face;

import com.fr.base.XMLable;

import javax.servlet.http.HttpServletRequest;

/**
 * 功能节点定义。
 */
public interface NodeDef extends XMLable {

	/**
	 * 节点名称
	 */
	public String getName();

	/**
	 * 节点打开的地址，没有时为null
	 */
	public String createURI(HttpServletRequest request);

	public Object clone() throws CloneNotSupportedException;
}
