/*
 * Password encoder whose encoded form is the raw password mixed with the salt by the inherited
 * mixPasswordAndSalt, with no hashing in this class; validation rebuilds that form and compares it
 * to the stored one.
 */
package com.fr.privilege.providers.encoding;

import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

public class PlainTextPasswordEncoder extends AbstractPasswordEncoder {
	
	private static final long serialVersionUID = 1147845704407034958L;
	
	private boolean ignorePasswordCase=false;

	public String encodePassword(String rawPassword, String salt) {
		return mixPasswordAndSalt(rawPassword,salt);
	}


	public boolean isPasswordValid(String encodedPassword, String rawPassword, String salt) {
		// A null stored password is compared as an empty string, so it matches only when the mixed
		// raw password is empty too.
		String pass1=encodedPassword==null?"":encodedPassword;
		String pass2=mixPasswordAndSalt(rawPassword,salt);
		// When the flag is set the comparison ignores case; the default false uses the
		// character-by-character comparison below.
		if(ignorePasswordCase){
			return pass1.equalsIgnoreCase(pass2);
		}			
		return constantTimeEquals(pass1, pass2);		
	}

	private static boolean constantTimeEquals(String a, String b) {
		if(b == null || a.length() != b.length()){
			return false;
		}
		int diff = 0;
		for(int i = 0; i < a.length(); i++){
			diff |= a.charAt(i) ^ b.charAt(i);
		}
		return diff == 0;
	}

	public void readXML(XMLableReader reader) {}

	public void writeXML(PrintWriter writer) {
		writer.println(new StringBuffer("<PasswordEncoder class=\"")
	        .append(this.getClass().getName())
	        .append("\" />").toString());
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
