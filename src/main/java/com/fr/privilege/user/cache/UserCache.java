/*
 * Declares a cache of users, looked up and removed by username and filled with whole user objects.
 */
package com.fr.privilege.user.cache;

import com.fr.base.XMLable;
import com.fr.privilege.user.User;

public interface UserCache extends XMLable {

    public User getUser(String username);

    public void putUser(User user);

    public void removeUser(String username);

    public Object clone() throws CloneNotSupportedException;
}
