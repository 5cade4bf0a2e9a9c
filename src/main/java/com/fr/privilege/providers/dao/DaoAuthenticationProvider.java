/*
 * Authentication provider that uses the inherited user-service lookup and password check
 * unchanged, and only wraps the inherited XML output in an AP element whose class attribute names
 * the concrete class.
 */
package com.fr.privilege.providers.dao;

import com.fr.base.xml.XMLableReader;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.user.services.DaoUserService;

import java.io.PrintWriter;

public class DaoAuthenticationProvider extends AbstractAuthenticationProvider {

	private static final long serialVersionUID = -2564032298178563645L;

	public DaoAuthenticationProvider(){
		super();
	}
	
	/**
	 * Only the user service is set; encoder, salt and checker keep the inherited defaults.
	 */
	public DaoAuthenticationProvider(DaoUserService daoUserService){
		setUserService(daoUserService);
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
	}

	public void writeXML(PrintWriter writer) {
		writer.println(new StringBuffer("<AP class=\"")
		.append(this.getClass().getName()).append("\">").toString());
		
		super.writeXML(writer);

		writer.println(new StringBuffer("</AP>").toString());
	}

}
