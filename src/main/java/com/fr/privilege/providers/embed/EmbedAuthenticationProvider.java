/*
 * Authentication provider that keeps the inherited user lookup and password check unchanged, and
 * only wraps the inherited XML output in an AP element whose class attribute names the concrete
 * class.
 */
package com.fr.privilege.providers.embed;

import com.fr.base.xml.XMLableReader;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.user.services.EmbeddUserService;

import java.io.PrintWriter;

public class EmbedAuthenticationProvider extends
		AbstractAuthenticationProvider {
	
	private static final long serialVersionUID = 3475040854164881317L;

	public EmbedAuthenticationProvider(){
		super();
	}
	
	/**
	 * Only the user service is set; encoder, salt and checker keep the inherited defaults.
	 */
	public EmbedAuthenticationProvider(EmbeddUserService embeddedUserService){
		setUserService(embeddedUserService);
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
