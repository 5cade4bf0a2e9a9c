/*
 * Serves users and roles from an EmbeddedUserManager kept inside the configuration, turning a
 * stored Person into a UserDetails and the manager's role names into Authority objects. Reading
 * and writing XML nests the manager inside a UserService element alongside the base class cache
 * settings, and cloning copies the manager.
 */
package com.fr.privilege.user.services;

import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.authority.AuthorityUtils;
import com.fr.privilege.user.User;
import com.fr.privilege.user.UserDetails;
import com.fr.privilege.user.embed.EmbeddedUserManager;
import com.fr.privilege.user.embed.Person;

import java.io.PrintWriter;

/**
 * 用户与角色以xml形式保存在配置内部的用户服务, 数据由<code>EmbeddedUserManager</code>提供.
 */
public class EmbeddUserService extends AbstractUserService {
	private static final long serialVersionUID = 3268185717008835948L;
	
	private EmbeddedUserManager embeddedUserManager;

	public EmbeddUserService() {		
	}
	
	public EmbeddedUserManager getEmbeddedUserManager() {
		return this.embeddedUserManager;
	}

	public void setEmbeddedUserManager(EmbeddedUserManager em) {
		this.embeddedUserManager = em;
	}
	
	/**
	 * Returns the UserDeatils by username.
	 * 
	 * @param username
	 *            The username
	 * @return UserDetails
	 */
	public User loadUserDirectlyByUsername(final String username)
			throws Exception {
		// With no manager both lookups degrade quietly: users come back null and the authority
		// list comes back empty, with nothing thrown.
		if (embeddedUserManager == null) {
			return null;
		}
		// Matches by person name; the expired and locked flags of the resulting UserDetails are
		// fixed to false.
		final Person person = embeddedUserManager.getPersonWithID(username);
		if (person == null) {
			return null;
		}

		// roles
		int len = person.getRoleNameCount();
		final Authority[] roles = new Authority[len];
		// One Authority per stored role name, in the person's order, duplicates included.
		for (int i = 0; i < len; i++) {
			roles[i] = new Authority(person.getRoleName(i));
		}

		// return the detail.
		return new UserDetails(person.getName(), person.getPassword(), false,
				false, roles);
	}
	
	/**
	 * Returns All the authorities.
	 * 
	 * @return Authority[] Not null.
	 */
	public Authority[] listAuthoritiesDirectly() throws Exception {
		if (embeddedUserManager == null) {
			return new Authority[0];
		}
		return AuthorityUtils.toAuthorities(embeddedUserManager
				.getAllRoleNames());
	}
	
	/**
	 * Read the object from the stream.
	 * 
	 * @param reader
	 *            The Reader
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String name = reader.getTagName();

			// Only the EmbeddedUserManager child is handled here; every call still goes on to the
			// base class for the Attr and UserCache children.
			if (EmbeddedUserManager.XML_TAG.equals(name)) {
				EmbeddedUserManager em = new EmbeddedUserManager();
				reader.readXMLObject(em);
				setEmbeddedUserManager(em);
			}
		}
		super.readXML(reader);
	}

	/**
	 * Write the XML.
	 * 
	 * @param writer
	 *            The XMLPrintWriter
	 */
	public void writeXML(PrintWriter writer) {
		writer.println("<UserService class=\"" + this.getClass().getName()
				+ "\">");

		if (embeddedUserManager != null) {
			embeddedUserManager.writeXML(writer);
		}

		super.writeXML(writer);
		writer.println("</UserService>");
	}
	
	/**
	 * Clone.
	 * @return EmbeddUserService
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException{
		EmbeddUserService embeddUserService = (EmbeddUserService)super.clone();
		if(this.embeddedUserManager != null) {
			embeddUserService.embeddedUserManager = (EmbeddedUserManager)this.embeddedUserManager.clone();
		}
		return embeddUserService;
	}
}
