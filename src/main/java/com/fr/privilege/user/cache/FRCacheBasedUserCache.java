package com.fr.privilege.user.cache;

import com.fr.base.cache.FRCache;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.user.User;

import java.io.PrintWriter;

/**
 * <code>UserCache</code> implemented by <code>FRCache</code>.
 * It provides a memory cache for speeding up user information retrieving.
 * 
 */
public class FRCacheBasedUserCache implements UserCache {
   
    private static final long serialVersionUID = 6313356138348347210L;
    
    // FRCache
    private FRCache frCache;
    
    // constructor
    public FRCacheBasedUserCache() {
        // Entries are keyed by username.
        this.frCache = new FRCache();
    }
    
    /**
     * Gets the user from the underlying cache.
     * @param username username
     * @return null if not found
     */
    public User getUser(String username) {
        // A miss returns null. Anything stored under this key must be a User, or the cast throws
        // ClassCastException.
        Object object = this.frCache.getObject(username);
        return object == null ? null : (User) object;
    }
    
    /**
     * Puts the user into the underlying cache.
     * @param user A user
     */
    public void putUser(User user) {
        // Keyed by user.getUsername(), so a null user throws NullPointerException here.
        this.frCache.put(user.getUsername(), user);
    }
    
    /**
     * Removes the user identified by the username from the underlying cache.
     * @param username username
     */
    public void removeUser(String username) {
        this.frCache.remove(username);
    }
    
    public void readXML(XMLableReader reader) {
        // DO NOT need read anything.
    }
    
    public void writeXML(PrintWriter writer) {
        // Only the class name is written, so there is no state for readXML to restore.
        writer.println("<UserCache class=\"" + getClass().getName() + "\" />");
    }
    
    /**
     * The clone shares the same FRCache instance as the original.
     */
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}
