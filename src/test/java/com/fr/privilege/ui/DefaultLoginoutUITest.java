/*
 * Checks that DefaultLoginoutUI sends logout to the report servlet rather than to the login page.
 * It uses dynamic proxies that answer only the request and response calls the test needs.
 */
package com.fr.privilege.ui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;

public class DefaultLoginoutUITest extends TestCase {
    /**
     * Set by the response proxy to the URL passed to sendRedirect.
     */
    private String redirectedTo;

    private HttpServletRequest request() {
        return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{HttpServletRequest.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("getContextPath".equals(method.getName())) {
                            return "/app";
                        } else if ("getServletPath".equals(method.getName())) {
                            return "/ReportServer";
                        } else if ("getParameter".equals(method.getName()) && "reportlet".equals(args[0])) {
                            return "home.cpt";
                        }
                        return null;
                    }
                });
    }

    private HttpServletResponse response() {
        return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{HttpServletResponse.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("sendRedirect".equals(method.getName())) {
                            redirectedTo = (String) args[0];
                        }
                        return null;
                    }
                });
    }

    public void testLogoutFollowsTheLogoutTypeNotTheLoginType() throws Exception {
        DefaultLoginoutUI ui = new DefaultLoginoutUI();
        ui.setLoginUIType(DefaultLoginoutUI.TYPE_URL);
        // The login settings point to a URL page, which the logout redirect below is expected to
        // ignore.
        ui.setPath("/app/login.html");

        ui.redirect2LogoutUI(request(), response());

        // The expected URL is made of the request's context path, servlet path and reportlet
        // parameter.
        assertEquals("/app/ReportServer?reportlet=home.cpt", redirectedTo);
    }
}
