/*
 * Salt strategy that gives the empty string for every user, including a null one, and stores no
 * settings, so its XML element carries only the class name.
 */
package com.fr.privilege.providers.encoding.salt;

import com.fr.base.xml.XMLableReader;
import com.fr.privilege.user.User;

import java.io.PrintWriter;

public class NullSalt implements Salt {
	
	private static final long serialVersionUID = -3440917136182613852L;

	public String getSalt(User user) {
		return "";
	}

	public void readXML(XMLableReader reader) {}

	public void writeXML(PrintWriter writer) {
		writer.println(new StringBuffer("<Salt class=\"")
			.append(this.getClass().getName()).append("\"/>").toString());
	}
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
