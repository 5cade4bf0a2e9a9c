package com.fr.privilege.user.cache;

import com.fr.base.xml.XMLableReader;
import com.fr.privilege.user.User;

import java.io.PrintWriter;

/**
 * A <code>UserCache</code> that provides empty implementations.
 * It will not cache the user.
 * 
 */
public class NullUserCache implements UserCache {
   
    private static final long serialVersionUID = 8736797283260312137L;

    public User getUser(String username) {
        // Every lookup misses, so callers must load the user some other way each time.
        return null;
    }

    /**
     * putUser and removeUser do nothing, so no user is held between calls.
     */
    public void putUser(User user) {}

    public void removeUser(String username) {}
    
    public void readXML(XMLableReader reader) {
        // DO NOT read anything
    }
    
    public void writeXML(PrintWriter writer) {
        writer.println("<UserCache class=\"" + getClass().getName() + "\" />");
    }
    
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}
