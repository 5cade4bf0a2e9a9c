/*
 * Base class for hyperlinks that turn a URL from the subclass's createURL into browser navigation
 * script with an optional target frame and window-features string. createJS gets that URL, encodes
 * it with CodeUtils.javascriptEncode, and either assigns it to window.location or passes it to
 * window.open with the encoded frame and features. readXML and writeXML add TargetFrame and
 * Features child elements to the parent's parameter handling. Both elements are written only when
 * non-blank and taken only when non-blank, so a blank value round-trips as the "" default. equals
 * adds both fields to the parent's parameter comparison.
 */
package com.fr.report.js;

import com.fr.base.CodeUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * 表示超链接的抽象类
 */

public abstract class AbstractHyperlink extends AbstractJavaScript implements Hyperlink {

	/**
	 * Empty by default, which createJS treats as "stay in the current window".
	 */
	private String targetFrame = "";
	/**
	 * Used only on the window.open branch, that is, only when targetFrame is non-blank.
	 */
	private String features = "";

	/**
	 * 返回超链接目标frame名称(即从服务器返回的内容显示在哪个html的frame中).
	 * 
	 */
	public String getTargetFrame() {
		return targetFrame;
	}

	/**
	 * 设置超链接目标frame名称(即从服务器返回的内容显示在哪个html的frame中).
	 * 
	 * @param targetFrame
	 *            即从服务器返回的内容显示在哪个html的frame中
	 */
	public void setTargetFrame(String targetFrame) {
		this.targetFrame = targetFrame;
	}

	/**
	 * 返回对应于从服务器返回的内容显示的frame属性.
	 * 
	 */
	public String getFeatures() {
		return this.features;
	}

	/**
	 * 设置对应于从服务器返回的内容显示的frame属性.
	 * 
	 * @param features
	 *            即从服务器返回的内容显示的frame属性
	 */
	public void setFeatures(String features) {
		this.features = features;
	}

	/**
	 * 创建JS脚本.
	 * 
	 * @param repository
	 * 
	 * @return 创建一个脚本字符串, 用于脚本生成及执行.
	 * 
	 */
	public String createJS(Repository repository) {
		StringBuffer buffertext = new StringBuffer();
		// Every value placed in the generated script goes through CodeUtils.javascriptEncode
		// before being put inside single-quoted literals. For example, frame "_blank" with empty
		// features gives window.open('<url>','_blank','');
		String url = createURL(repository);
		// 没有目标frame时在当前窗口跳转, 否则用window.open打开
		if (StringUtils.isBlank(this.targetFrame)) {
			buffertext.append("window.location = '").append(
					CodeUtils.javascriptEncode(url)).append("';");
		} else {
			buffertext.append("window.open('");
			buffertext.append(CodeUtils.javascriptEncode(url)).append("','");
			buffertext.append(CodeUtils.javascriptEncode(getTargetFrame()))
					.append("','");
			buffertext.append(CodeUtils.javascriptEncode(getFeatures()))
					.append("');");
		}
		return buffertext.toString();
	}

	/**
	 * 读取xml对象
	 * 
	 * @param reader
	 *            XML对象读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("TargetFrame")) {
				String targetFrame = null;
				// A blank element value is ignored, leaving whatever the field already held.
				if (StringUtils.isNotBlank(targetFrame = reader.getElementValue())) {
					setTargetFrame(targetFrame);
				}
			} else if (tagName.equals("Features")) {
				String features = null;
				if (StringUtils.isNotBlank(features = reader.getElementValue())) {
					setFeatures(features);
				}
			}
		}
	}

	/**
	 * 写xml对象
	 * 
	 * @param writer
	 *            xml writer
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		// Blank fields are omitted here, matching readXML, which ignores blank values.
		if (StringUtils.isNotBlank(getTargetFrame())) {
			writer
					.println("<TargetFrame><![CDATA[" + getTargetFrame()
							+ "]]></TargetFrame>");
		}
		if (StringUtils.isNotBlank(getFeatures())) {
			writer.println("<Features><![CDATA[" + getFeatures()
					+ "]]></Features>");
		}
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof AbstractHyperlink)) {
			return false;
		}
		// super.equals compares the parameter arrays; subclasses call this method and then add
		// their own fields.
		return super.equals(obj)
				&& ComparatorUtils.equals(features,
						((AbstractHyperlink) obj).features)
				&& ComparatorUtils.equals(targetFrame,
						((AbstractHyperlink) obj).targetFrame);
	}
}
