/*
 * Declares the XML-configurable step that sends a servlet request on to the login page or to the
 * logout page.
 */
package com.fr.privilege.ui;

import com.fr.base.XMLable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface LoginoutUI extends XMLable {

    public void redirect2LoginUI(HttpServletRequest req, HttpServletResponse res) throws Exception;

    public void redirect2LogoutUI(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
