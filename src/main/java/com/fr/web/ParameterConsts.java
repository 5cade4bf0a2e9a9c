/*
 * Names the request parameters the web layer reads as string constants, and gathers most of them
 * into one array. The class is abstract and has only a private constructor, so it can be neither
 * instantiated nor subclassed from outside.
 */
package com.fr.web;

public abstract class ParameterConsts
{
	
    /**
     * OP
     */
    public final static String OP = "op"; //操作类型

    public final static String GET_SESSION_ID = "getSessionID"; //获取SessionID

    public final static String SESSION_ID = "sessionID"; //SessionID

    public final static String REPORTLET = "reportlet"; //报表URL

    public final static String REPORTLETS = "reportlets";
    
    public final static String __RTYPE__ = "__rtype__"; //查询结果返回类型
    
    public final static String __PARAMETERS__ = "__parameters__"; //JS Server Parameter
    
    public final static String REPORT_XML = "reportXML";   //填报持久化到数据库的XML
    
    /**
     * The constant name and its value differ: the parameter is spelled __cache__.
     */
    public final static String __CACHEABLE__ = "__cache__"; //是否利用现成缓存内容
   
    public final static String __PI__ = "__pi__";  //Connection Poolinformation
    
    public final static String __ISDEBUG__ = "__isdebug__"; //Debug information
    
    public final static String FORM_VALUE = "form_value"; 

    /**
     * Lists ten of the constants; __CACHEABLE__ and FORM_VALUE are left out, so code iterating ALL
     * will not see them.
     */
    public final static String[] ALL = {
        OP,
        GET_SESSION_ID,
        SESSION_ID,
        REPORTLET,
        REPORTLETS,
        __RTYPE__,
        __PARAMETERS__,
        REPORT_XML,
        __PI__,
        __ISDEBUG__
    };

    /**
     * 构造方法，不允许实例化。
     */
    private ParameterConsts()
    {

    }
}
