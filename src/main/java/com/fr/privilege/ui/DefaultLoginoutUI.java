/*
 * Keeps the chosen kind of login page and logout page (built-in page, report template, or URL) and
 * sends the browser a redirect to it. Each redirect method builds a placeholder map from the
 * request, fills in a URL pattern with TemplateUtils.render, and passes the result to
 * sendRedirect. Only the login type and login path go through XML: writeXML emits them as the type
 * and path attributes, and readXML reads those same attributes back. Type values are the TYPE_
 * constants 0, 1 and 2.
 */
package com.fr.privilege.ui;

import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* 登录登出页面
*
*/
public class DefaultLoginoutUI implements LoginoutUI {

    //登录登出的页面类型标签.
    public static final String XML_TAG = "DefaultLoginoutUI";

    //登录登出均为系统默认界面.
    public static final int TYPE_DEFAULT = 0;
    //登录登出页面为模板.
    public static final int TYPE_REPORTLET = 1;
    //登录登出页面为链接.
    public static final int TYPE_URL = 2;

    //登录页面的类型
    private int loginUIType = TYPE_DEFAULT;
    //登出页面的类型
    private int logoutUIType  = TYPE_DEFAULT;

    //登录登出页面的路径
    private String loginPath = "";
    /**
     * Starts as an empty string. The logout redirect uses it for the template and URL cases.
     */
    private String logoutPath = "";

    /**
    * 返回登录界面路径
    */
    public String getPath(){
        // Reads and writes the login path only. The logout path is not touched by this pair.
        return this.loginPath;
    }

    /**
    * 设置登录界面路径设置登录界面路径
    */
    public void setPath(String path){
        this.loginPath = path;
    }

    /**
    * 返回登录界面的类型
    */
    public int getLoginUIType() {
        return loginUIType;
    }

    /**
    * 设置登录界面的类型
    */
    public void setLoginUIType(int type) {
        this.loginUIType = type;
    }

    /**
    * 返回登出界面的类型
    */
    public int getLogoutUIType() {
        return logoutUIType;
    }

    /**
    * 设置登出界面的类型
    */
    public void setLogoutUIType(int type) {
        this.logoutUIType = type;
    }

    /**
    * 根据当前的设置转发到登录页面
    *
    * @param req Servlet请求
    * @param res Servlet响应，返回给用户登录页面
    *
    * @exception Exception
    */
    public void redirect2LoginUI(HttpServletRequest req, HttpServletResponse res) throws Exception
    {
        // Stays null if loginUIType matches none of the three TYPE_ constants.
        String finalPath = null;
        // The map built from the request supplies the ${servletURL} placeholder used in the fixed
        // patterns below.
        Map m = WebUtils.createTemplateMap(req);
        if (this.loginUIType == TYPE_DEFAULT) {
            //默认的类型,跳转到默认的登录页面operator == auth_loginui;
            finalPath = TemplateUtils.render("${servletURL}?op=auth_loginui", m);
        } else if (this.loginUIType == TYPE_REPORTLET) {
            //模板的类型,跳转到相应的模板页面
            m.put("reportlet", this.loginPath);
            // For example, a loginPath of a/login.cpt renders as the servlet URL followed by
            // ?reportlet=a/login.cpt.
            finalPath = TemplateUtils.render("${servletURL}?reportlet=${reportlet}", m);
        } else if (this.loginUIType == TYPE_URL) {
            // In URL mode, loginPath is itself the pattern, so any ${...} placeholders in it are
            // filled from the same request map.
            finalPath = TemplateUtils.render(this.loginPath, m);
        }
        WebUtils.getOriginalURL(req);

        //转发到登录界面
        res.sendRedirect(finalPath);
    }

    /**
    * 根据当前的设置转发到登出页面
    *
    * @param req Servlet请求
    * @param res Servlet响应，返回给用户登出页面
    *
    * @exception Exception
    */
    public void redirect2LogoutUI(HttpServletRequest req, HttpServletResponse res) throws Exception{
        String finalPath = null;
        Map m = WebUtils.createTemplateMap(req);
        // Unlike the template case, no reportlet entry is put into the map before rendering here,
        // so ${reportlet} resolves from the map built from the request.
        if (this.logoutUIType == TYPE_DEFAULT) {
            //默认的类型,跳转到默认的页面
            finalPath = TemplateUtils.render("${servletURL}?reportlet=${reportlet}", m);
        } else if (this.logoutUIType == TYPE_REPORTLET) {
            //模板的类型,跳转到相应的模板页面
            m.put("reportlet", this.logoutPath);
            finalPath = TemplateUtils.render("${servletURL}?reportlet=${reportlet}", m);
        } else if (this.logoutUIType == TYPE_URL) {
            finalPath = TemplateUtils.render(this.logoutPath, m);
        }
        //转发到登出界面
        res.sendRedirect(finalPath);
    }

    /**
    * 输出到xml中.
    *
    * @param writer 写文件
    */
    public void writeXML(PrintWriter writer) {
        // The type attribute holds the login type. The path is attribute-encoded so quotes or
        // ampersands in it stay valid XML.
        writer.println("<" + XML_TAG + " type=\"" + getLoginUIType() + "\"" +
                           " path=\"" + BaseXMLUtils.xmlAttrEncode(getPath()) + "\"" + ">");
        writer.println("</" + XML_TAG + ">");
    }

    /**
     * Every field is an int or a String, so the field-by-field copy from Object.clone gives an
     * independent object.
     */
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }


    /**
    * 读取配置文件，初始化登录界面的配置.
    *
    * @param reader 读取配置文件.
    */
    public void readXML(XMLableReader reader) {
        // Only attributes are handled, and child nodes are ignored.
        if (reader.isAttr()) {
            String s = null;
            if ((s = reader.getAttr("type")) != null) {
                // A non-numeric type attribute makes Integer.valueOf throw NumberFormatException.
                setLoginUIType(Integer.valueOf(s));
            }
            if ((s = reader.getAttr("path")) != null) {
                setPath(s);
            }
        }
    }

}
