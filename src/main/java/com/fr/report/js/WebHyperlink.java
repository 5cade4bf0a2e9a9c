/*
 * Holds a hyperlink's target URL and builds the final address by appending the link's parameters
 * as a query string, optionally CJK-encoding names and values. createURL is the runtime path;
 * readXML and writeXML keep url and the encoding flag as URL and CJK child elements of a
 * JavaScript element tagged with the class name.
 */
package com.fr.report.js;

import com.fr.base.CodeUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * 超链打开网页
 */
public class WebHyperlink extends AbstractHyperlink {

	/**
	 * url
	 */
	private String url = "";	
	/**
	 * 为中文进行编码标志
	 */
	private boolean useCJK = true;
	
	public WebHyperlink() {
		
	}
	
	/**
	 * WebHyperlink
	 * @param url
	 */
	public WebHyperlink(String url) {
		// Delegates with an empty target frame.
		this(url, "");
	}
		
	/**
	 * WebHyperlink
	 * @param url		String
	 * @param target  	String
	 */
	public WebHyperlink(String url, String target) {
		setURL(url);
		setTargetFrame(target);
	}
	
	/**
	 * 获取URL
	 * @return String	URL
	 */
	public String getURL() {
		return this.url;
	}
	
	/**
	 * 设置URL
	 * @param url 	String
	 */
	public void setURL(String url) {
		this.url = url;
	}
	
	/**
	 * 判断是否将特殊字符编码后提交
	 * @return boolean isUseCJK
	 */
	public boolean isUseCJK() {
		return this.useCJK;
	}
	
	/**
	 * 判断是否将特殊字符编码后提交
	 * @param useCJK boolean
	 */
	public void setUseCJK(boolean useCJK) {
		this.useCJK = useCJK;
	}
	
	/**
	 * 转向的url地址
	 * @param rep  Repository
	 * @return 转向的url地址  String
	 */
	public String createURL(Repository rep) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(getURL());
		// Example: url "a.jsp" with p1=1, p2 with a null value and p3=x gives "a.jsp?p1=1&p3=x";
		// from "a.jsp?x=1" the same parameters give "a.jsp?x=1&p1=1&p3=x".
		if (parameters != null && parameters.length > 0) {
			boolean hasParam = true;
			// hasParam decides whether '&' goes before the next pair: false right after a freshly
			// added '?', true when the URL already had one. If every value is null, the added '?'
			// stays at the end.
			if (urlBuffer.indexOf("?") == -1) {
				urlBuffer.append("?");
				hasParam = false;
			}
			for (int i = 0; i < parameters.length; i++) {
				Parameter p = parameters[i];
				// A parameter with a null value is left out entirely, name included.
				if (p.getValue() != null) {
					if (hasParam) {
						urlBuffer.append("&");
					}
					urlBuffer.append(useCJK ? CodeUtils.cjkEncode(p.getName()) : p.getName()).append("=").append(useCJK ? CodeUtils.cjkEncode(p.valueToString()) : p.valueToString());
					hasParam = true;
				}
			}
		}
		return urlBuffer.toString();
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
		    String tagName = reader.getTagName();
		    if(tagName.equals("URL")){
		        String tmpURL = null;
		        // Blank values are ignored, so url keeps its previous value, "" for a fresh
		        // instance.
		        if (StringUtils.isNotBlank((tmpURL = reader.getElementValue()))) {
                    setURL(tmpURL);
                }
		    }else if(tagName.equals("CJK")){
                String tmpCJK = null;
                if (StringUtils.isNotBlank((tmpCJK = reader.getElementValue()))) {
                    setUseCJK(Boolean.valueOf(tmpCJK));
                }
		    }
		    
		}
	}
	
	public void writeXML(PrintWriter writer) {
		writer.println(new StringBuffer().append("<JavaScript class=\"").append(this.getClass().getName()).append("\">").toString());
		super.writeXML(writer);
		writer.println(new StringBuffer().append("<URL><![CDATA[").append(getURL()).append("]]></URL>").toString());
		// CJK is written only when false, since a missing element leaves the default of true on
		// reading.
		if(!isUseCJK()){
            writer.println(new StringBuffer().append("<CJK><![CDATA[").append(isUseCJK()).append("]]></CJK>").toString());		    
		}
		writer.println("</JavaScript>");
	}
	
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof WebHyperlink)) {
			return false;
		}
		return super.equals(obj) 
				&& this.useCJK == ((WebHyperlink)obj).useCJK
				&& ComparatorUtils.equals(this.url, ((WebHyperlink)obj).url);
	}
}
