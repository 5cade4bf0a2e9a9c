/*
 * Declares a person with a name, a password, an organisation id and role names read by index.
 */
package com.fr.privilege.user.embed;

import com.fr.base.XMLable;

public interface Person extends XMLable {

    public String getName();

    public String getPassword();

    public String getOrgID();

    public int getRoleNameCount();

    public String getRoleName(int i);

    public Object clone() throws CloneNotSupportedException;
}
