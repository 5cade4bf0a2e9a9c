/*
 * Node definition for any web URL: it stores a URL template and optional parameters, and saves
 * them as a WebURLAttributes element plus a Parameters block. It builds the final link by
 * substituting the servlet URL and appending the parameters as a query string.
 */
package com.fr.web.face;

import com.fr.base.CodeUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.util.Utils;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * Web URL功能节点定义。
 *
 */
public class WebURLDef extends AbstractNodeDef {
	//跳转到的URL.
	private String url = "";
	
	//参数.
	private Parameter[] parameters = null;
	
	public WebURLDef(){
	}
	
    /**
     * constructor
     * @param name 名字
     */
	public WebURLDef(String name){
		setName(name);
	}
	
	

	
	/**
	 * URL。
	 * @return URL。
	 */
	public String getURL(){
		return url;
	}
	
	/**
	 * 设置URL。
	 * @param url URL。
	 */
	public void setURL(String url){
		this.url = url;
	}
	
	/**
	 * 返回URL后面所带的参数。
	 * 如果有该参数，则在url重新组装成为Path.
	 * @return 参数。
	 */
	public Parameter[] getParameters(){
		return this.parameters;
	}
	
	/**
	 * 设置参数。
	 * @param parameters
	 */
	public void setParameters(Parameter[] parameters){
		this.parameters = parameters;
	}

	/**
	 * 返回对应的URI路径，主要为了URI功能节点用
     * @param request Web请求。
	 * @return String 返回路径。
	 */
	public String createURI(HttpServletRequest request) {
		StringBuffer uri = new StringBuffer();
		
		// Every $(servletURL) in the stored URL is replaced with the servlet URL built from the
		// current request.
		String url = Utils.replaceAllString(this.getURL(), "$(servletURL)", WebUtils.createServletURL(request));
		boolean flag = (url.indexOf("?") != -1);
		uri.append(url);
		Parameter[] parameters = this.getParameters();

		if (parameters != null && parameters.length > 0) {
			for(int i = 0, size = parameters.length; i < size; i++){
				if(i == 0 && !flag){
					uri.append("?");
				}else{
					uri.append("&");
				}
				
				Parameter param = parameters[i];
				// A parameter without a value is written with an empty value.
				uri.append(CodeUtils.cjkEncode(param.getName())).append("=").append(CodeUtils.cjkEncode(param.getValue() == null ? "" : param.getValue().toString()));
			}
		}
		return uri.toString();
	}

	/**
	 * 读取XML。
	 * @param reader XML阅读器。
	 */
	public void readXML(XMLableReader reader) {
		// Base attributes are read first; an absent url attribute keeps the current value, and a
		// Parameters child replaces the whole parameter array.
		super.readXML(reader);
		//读取xml.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("WebURLAttributes".equals(tagName)) {
				String urlValue;
				if ((urlValue = reader.getAttr("url")) != null) {
					this.setURL(urlValue);				
				}
			} else if ("Parameters".equals(tagName)) {
				this.setParameters(ReportXMLUtils.readParameters(reader));
			}
		}
	}
	
	/**
	 * 输出XML。
	 * @param writer 输出流。
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		
		writer.print("<WebURLAttributes");
        // A null URL is written as a bare element, and readXML on a new object then keeps the
        // empty default.
        if (this.getURL() != null) {
        	writer.print(" url=\"" + BaseXMLUtils.xmlAttrEncode(this.getURL()) + "\"");
        }
        writer.print(" />");
        
        ReportXMLUtils.writeParameters(writer, this.getParameters());
	}
	
	/**
	 * 返回对象的clone。
     *
	 * @return 对象clone。
	 * @throws CloneNotSupportedException 不支持克隆
	 */
	public Object clone() throws CloneNotSupportedException{
		WebURLDef wud = null;
		wud = (WebURLDef)super.clone();
		
		Parameter[] parameters = this.getParameters();
		Parameter[] nps = null;
		// Parameters are cloned into a new array, so the copy shares no Parameter objects; a null
		// array stays null through the shallow copy.
		if (parameters != null) {
			nps = new Parameter[parameters.length];
			for(int i= 0; i < nps.length; i++){
				nps[i] = (Parameter)parameters[i].clone();
			}
			wud.setParameters(nps);
		}
		return wud;
	}
}
