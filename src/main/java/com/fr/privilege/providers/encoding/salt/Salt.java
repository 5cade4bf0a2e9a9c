/*
 * Declares how the salt for a given user is obtained.
 */
package com.fr.privilege.providers.encoding.salt;

import com.fr.base.XMLable;
import com.fr.privilege.user.User;

public interface Salt extends XMLable {

    public String getSalt(User user);

    public Object clone() throws CloneNotSupportedException;
}
