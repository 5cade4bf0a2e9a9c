/*
 * Holds the mail server settings (host, user, password and sender address) and moves them to and
 * from a single EmailManager XML element that carries each field as an attribute. writeXML passes
 * the password through ReportXMLUtils.passwordString and readXML undoes it with unPasswordString,
 * so the stored attribute is not the raw setter value.
 */
package com.fr.report.web;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.io.Serializable;

public class EmailManager implements XMLReadable, Serializable, Cloneable {

	private String mailHost = null;
	private String user = null;
	private String password = null;
	private String fromEmailAddress = null;
	

	public String getMailHost() {
		return mailHost;
	}

	public void setMailHost(String mailHost) {
		this.mailHost = mailHost;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFromEmailAddress() {
		return fromEmailAddress;
	}

	public void setFromEmailAddress(String fromEmailAddress) {
		this.fromEmailAddress = fromEmailAddress;
	}

	public void writeXML(PrintWriter writer) {

		// Each value is attribute-encoded. The password is transformed first and encoded second,
		// which is the reverse of the read path.
		writer.println("<EmailManager" + " mailHost=\"" + BaseXMLUtils.xmlAttrEncode(getMailHost()) + "\"" +
								" password=\"" + BaseXMLUtils.xmlAttrEncode(ReportXMLUtils.passwordString(getPassword())) + "\"" +
		                        " user=\"" + BaseXMLUtils.xmlAttrEncode(getUser()) + "\"" +
		                        " fromEmailAddress=\"" + BaseXMLUtils.xmlAttrEncode(getFromEmailAddress()) + "\"" +
								" />");

	}

	public void readXML(XMLableReader reader) {
		// Only the attribute pass is handled. An absent attribute leaves the current field value
		// untouched rather than resetting it to null.
		if (reader.isAttr()) {			
			String value = null;			
			if ((value = reader.getAttr("mailHost")) != null) {
				this.setMailHost(value);
			}
			if ((value = reader.getAttr("fromEmailAddress")) != null) {
				this.setFromEmailAddress(value);
			}			
			if ((value = reader.getAttr("password")) != null) {
				this.setPassword(ReportXMLUtils.unPasswordString(value));
			}
			if ((value = reader.getAttr("user")) != null) {
				this.setUser(value);
			}
		}
	}
	
	/**
	 * This is a shallow copy, so the clone shares the same String references; that is enough
	 * because strings are immutable.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
}
