/*
 * Salt strategy that returns one configured string for every user, ignoring the user passed in.
 * The string is kept in a field, read from the salt attribute of its XML element and written back
 * into it.
 */
package com.fr.privilege.providers.encoding.salt;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.user.User;

import java.io.PrintWriter;

/**
 * 采用全局的salt编码.
 * 
 * The global salt encoder.
 * 
 */
public class GlobalSalt implements Salt {
	
	private static final long serialVersionUID = -5054422821880090041L;
	
	private String globalSalt;
	
	public String getGlobalSalt() {
		return globalSalt;
	}

	public void setGlobalSalt(String globalSalt) {
		this.globalSalt = globalSalt;
	}

	/**
	 * Returns null until a salt is set or read.
	 */
	public String getSalt(User user) {
		return globalSalt;
	}

	public void readXML(XMLableReader reader) {
		if(reader.isAttr()){
			Object ob = null;
			
			String globalSalt = null;
			// A missing attribute leaves any earlier salt in place.
			if((ob = reader.getAttr("salt")) != null){
				globalSalt = (String)ob;
				setGlobalSalt(globalSalt);
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// The salt is attribute-encoded so that quotes or angle brackets in it keep the element
		// well formed.
		writer.println(new StringBuffer("<Salt class=\"")
			.append(this.getClass().getName()).append("\"")
			.append(" salt=\"").append(BaseXMLUtils.xmlAttrEncode(globalSalt)).append("\"")
			.append(" />").toString());
	}
	
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
