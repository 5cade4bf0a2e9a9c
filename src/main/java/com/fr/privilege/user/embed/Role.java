/*
 * Declares a role known by its name.
 */
package com.fr.privilege.user.embed;

import com.fr.base.XMLable;

public interface Role extends XMLable {

    public String getName();

    public Object clone() throws CloneNotSupportedException;
}
