package com.fr.privilege.user.checker;

import com.fr.base.XMLable;
import com.fr.privilege.user.User;

public interface UserChecker extends XMLable {

    /**
     * Throws when the user may not log in.
     */
    public void check(User user) throws Exception;

    public Object clone() throws CloneNotSupportedException;
}
