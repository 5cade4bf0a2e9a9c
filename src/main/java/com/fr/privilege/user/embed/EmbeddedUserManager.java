/*
 * Holds an embedded user directory in memory: one organization tree, a list of people and a list
 * of roles, all kept in a single EmbeddedUserManager XML element. Lookups scan the lists in
 * insertion order and compare names or IDs with ComparatorUtils.equals, so the first match wins.
 * readXML resets all three parts when positioned on the element's attributes, then adds each
 * Organization, User or Role child through objects made by PrivilegeFactory. writeXML emits
 * people, then roles, then the organization. clone copies every list element, so edits to a clone
 * do not reach the original lists.
 */
package com.fr.privilege.user.embed;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.constants.PrivilegeFactory;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个类服务于<code>EmbeddUserService</code>, 是配置信息以xml形式存在的数据装置.
 */
public class EmbeddedUserManager implements XMLable {
	public static final String XML_TAG = "EmbeddedUserManager";

	private Org org;
	/**
	 * Person objects in insertion order; the index taken by getPerson, getAllPersonIDs and
	 * writeXML follows this order, as it does for roleList below.
	 */
	private List personList = new ArrayList();
	private List roleList = new ArrayList();

	public void setOrg( Org org ) {
		this.org = org;
	}

	public Org getOrg() {
		// Lazily builds and stores a fallback root named RootOrganization with ID 00001, so this
		// getter never returns null and keeps returning that root until setOrg replaces it.
		if( this.org == null ) {
			org = new DefaultOrg();
			org.setName( "RootOrganization" );
			org.setDescription( "\u6839\u8282\u70b9" );
			org.setID( "00001" );
		}
		return org;
	}

	/**
	 * 按名字路径逐级查找部门.
	 * @param orgs 各级部门的名字.
	 * @return 找到的部门.
	 */
	public Org getOrg( String []orgs) {
		// Starts from the field rather than getOrg(), so with no organization set the result is
		// null instead of the default root.
		return populateOrgFromNames( this.org, orgs, 0);
	}
	
	private Org populateOrgFromNames( Org org, String orgs[], int offset) {
		// A null start node or name array returns the node unchanged, and an empty name array
		// returns the root itself.
		if (org == null || orgs == null || orgs.length <= offset) {
			return org;
		}
		Org currentOrg = org;
		
		// Descends one level per name; if no child at the current level is named orgs[offset], the
		// search stays on the same node and moves to the next name. For names A, X, B, where the
		// root has child A and A has child B, the path is root, A, A, B and the result is B.
		for (int i = 0, len = currentOrg.getChildCount(); i < len; i++) {
			Org temp = currentOrg.getChild(i);
			if (ComparatorUtils.equals(temp.getName(), orgs[offset])) {
				currentOrg = temp;
				break;
			}
		}
		
		offset++;
		return populateOrgFromNames(currentOrg, orgs, offset);
	}

	public void addPerson( Person person ) {
		// Duplicates are judged by the Person's equals, so adding an equal object twice keeps one
		// entry.
		if( ! this.personList.contains( person ) ) {
			this.personList.add( person );
		}
	}

	public void removePerson( Person person ) {
		this.personList.remove( person );
	}

	public int getPersonCount() {
		return this.personList.size();
    }


	public Person getPerson( int index ) {
		return (Person)this.personList.get( index );
	}

	/**
	 * 得到所有用户名字集.
	 * @return 所有用户名字集.
	 */
	public String[] getAllPersonIDs() {
		int personCount = this.getPersonCount();
		String []names = new String[personCount];
		for( int i = 0 ; i < personCount ; i ++ ) {
			// Fills the array from getName, so these "IDs" are the same names that getPersonWithID
			// matches against.
			names[i] = this.getPerson( i ).getName();
		}
		return names;
	}

	/**
	 * 所有角色的名字数组.
	 * @return 所有角色的名字数组.
	 */
	public String[] getAllRoleNames() {
		int roleCount = this.getRoleCount();
		String []names = new String[roleCount];
		for( int i = 0 ; i < roleCount ; i ++ ) {
			names[i] = this.getRole( i ).getName();
		}
		return names;
	}


    public void clearPerson(){
        this.personList.clear();
    }

	public Person getPersonWithID( String name ) {
		int count = this.getPersonCount();
		for( int i = 0 ; i < count ; i ++ ) {
			Person p = this.getPerson( i );
			if( ComparatorUtils.equals( name, p.getName() ) ) {
				return p;
			}
		}
		return null;
    }

	/**
	 * 得到指定部门的所有用户的列表.
	 * @param org 指定的部门 
	 * @return 指定的部门的所有用户的列表.
	 */
	public Person[] getPersonWithOrg( Org org ) {
		// A null org yields null, not an empty array, so callers must handle both results.
		if (org == null) {
			return null;
		}
		List personList = new ArrayList();
		String orgID = org.getID();
		for( int i = 0, len = this.getPersonCount() ; i < len ; i ++ ) {
			Person person = this.getPerson( i );
			String personOrgID = person.getOrgID();
			// Only people whose own org ID equals the given org's ID are collected; people in
			// child organizations are not included.
			if( ComparatorUtils.equals( personOrgID, orgID ) ) {
				personList.add( person );
			}
		}
		return (Person[]) personList.toArray( new Person[personList.size()] );
	}


	/**
	 * 得到具有指定角色的所有用户的数组.
	 * @param role 指定的角色
	 * @return 具有指定的角色的所有用户的数组.
	 */
	public Person[] getPersonWithRole( Role role ) {
		if (role == null) {
			return null;
		}
		List personList = new ArrayList();
		String name = role.getName();
		for( int i = 0 ; i < this.getPersonCount() ; i ++ ) {
			Person person = this.getPerson( i );
			for( int j = 0 ; j < person.getRoleNameCount() ; j ++ ) {
				if( ComparatorUtils.equals( person.getRoleName( j ), name ) ) {
					personList.add( person );
					// The break stops at the first matching role name, so a person who lists the
					// same role twice still appears once.
					break;
				}
			}
		}
		return (Person[]) personList.toArray( new Person[personList.size()] );
	}


	/**
	 * 加入一个指定角色到嵌入用户管理器中.
	 * @param role
	 */
	public void addRole( Role role ) {
		if( ! this.roleList.contains( role ) ) {
			this.roleList.add( role );
		}
	}

	/**
	 * 得到角色的总数目.
	 * @return 角色的总数目.
	 */
	public int getRoleCount() {
		return this.roleList.size();
	}

	/**
	 * 得到指定位置的角色.
	 * @param index
	 * @return 指定位置的角色.
	 */
	public Role getRole( int index ) {
		return (Role) this.roleList.get( index );
	}

	/**
	 * 删除指定的角色.
	 * @param role 
	 */
	public void removeRole( Role role ) {
		this.roleList.remove( role );
	}

	/**
	 * 清除嵌入用户管理器中所有角色.
	 */
	public void clearRoles() {
		this.roleList.clear();
	}


	/**
	 * 得到指定名字的角色.
	 * @param name 搜索的角色的名字.
	 * @return 返回名字为name的角色.没有找到返回null.
	 */
	public Role getRoleWithName( String name ) {
		int count = this.getRoleCount();
		for( int i = 0 ; i < count ; i ++ ) {
			Role r = this.getRole( i );
			if( ComparatorUtils.equals( name, r.getName() ) ) {
				return r;
			}
		}
		return null;
	}




	public void readXML( XMLableReader reader ) {
		// When the reader is on the element's attributes, the org and both lists are cleared, so a
		// read replaces earlier content rather than merging into it.
		if( reader.isAttr() ) {
			this.org = null;
			this.clearRoles();
			this.clearPerson();
		}
		if( reader.isChildNode() ) {
			String tag = reader.getTagName();
			if( "Organization".equals( tag ) ) {
				Org org = PrivilegeFactory.newInstance().createOrganization();
				reader.readXMLObject( org );
				this.setOrg( org );
			} else if( "User".equals( tag ) ) {
				Person person = PrivilegeFactory.newInstance().createUser();
				reader.readXMLObject( person );
				this.addPerson( person );
			} else if( "Role".equals( tag ) ) {
				Role role = PrivilegeFactory.newInstance().createRole();
				reader.readXMLObject( role );
				this.addRole( role );
			}
		}
	}


	public void writeXML( PrintWriter writer ) {
		writer.println( "<"+XML_TAG+">" );
		if( this.getPersonCount() > 0 ) {
			for( int i = 0 , len = this.getPersonCount() ; i < len ; i ++ ) {
				this.getPerson( i ).writeXML( writer );
			}
		}
		if( this.getRoleCount() > 0 ) {
			for( int i = 0 , len = this.getRoleCount() ; i < len ; i ++ ) {
				this.getRole( i ).writeXML( writer );
			}
		}
		// getOrg() creates the default root when none is set, so an organization element is
		// written in every case.
		if( this.getOrg() != null ) {
			this.getOrg().writeXML( writer );
		}
		writer.println( "</"+XML_TAG+">" );
	}
	

	/**
	 * Clone.
	 * @return EmbeddedUserManager
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException{
		EmbeddedUserManager embedded = (EmbeddedUserManager)super.clone();
		// Also goes through getOrg(), so cloning a manager without an organization installs the
		// default root on this manager and gives the clone its own copy.
		embedded.org = (Org)this.getOrg().clone();
		
		List persons = new ArrayList();
		for (int i = 0; i < this.getPersonCount(); i++) {
			persons.add(this.getPerson(i).clone());
		}
		embedded.personList = persons;
	
		List roles = new ArrayList();
		for (int i = 0; i < this.getRoleCount(); i++) {
			roles.add(this.getRole(i).clone());
		}
		embedded.roleList = roles;
		return embedded;
	}
}
