package com.fr.privilege.user.checker;

import com.fr.base.xml.XMLableReader;
import com.fr.privilege.user.User;

import java.io.PrintWriter;

/**
 * Default implementation of <code>UserChecker</code>.
 * 
 */
public class DefaultUserChecker implements UserChecker {

    /**
     * Do not allow a null, expired or locked user <var>user</var>.
     * @param user user
     * @throws Exception if check FAILED.
     */
    public void check(User user) throws Exception {
        // The null check comes first so that the later calls cannot throw NullPointerException. An
        // expired account is reported before a locked one when both hold. Returning normally means
        // the check passed.
        if (user == null) {
            throw new Exception("User can not be null.");
        }
        if (user.isAccountExpired()) {
            throw new Exception("The user account is expired.");
        }
        if (user.isAccountLocked()) {
            throw new Exception("The user account is locked.");
        }
    }
    
    public void readXML(XMLableReader reader) {}
    
    public void writeXML(PrintWriter writer) {
        writer.println("<UserChecker class=\"" + getClass().getName() + "\" />");
    }
    
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}
