/*
 * Holds string constants that name the operations a web request can ask for. They fall into
 * single-word first-level operations and prefixes ending in an underscore that lead a compound
 * operation value. The class has no behaviour and cannot be instantiated, so its members are read
 * only as static constants.
 */
package com.fr.web;

public class OP
{
   
    /**
     * Same text as ParameterConsts.SESSION_ID, so this operation value and the request parameter
     * name are the same string.
     */
    public final static String SESSIONID = "sessionID";

    /**
     * Its value begins with the DIALOG__ prefix and matches the pre_op example given beside that
     * prefix.
     */
    public final static String DIALOG_ACROBAT_READER = "dialog_acrobatreaderdialog";
    public final static String RESOURCE = "resource";

    // pdf
    public final static String EXPORT = "export";
    public final static String FR_CHECK_PDF_PRINT = "fr_checkpdfprint";
    public final static String FR_PDF_PRINT = "fr_pdfprint";
    /**
     * Begins with pdf_, while the two print operations above begin with fr_.
     */
    public final static String PDF_GET_PDF_INSTALL_PATH = "pdf_getpdfinstallpath";

    // flash
    public final static String FLASH_GET_FLASH_PRINT_SETTING = "flash_getflashprintsetting";
    /**
     * Every flash operation value shares the flash_ start.
     */
    public final static String FLASH_GET_FLASH_INSTALL_PATH = "flash_getflashinstallpath";
    public final static String FLASH_GET_PAGE_COUNT = "flash_getpagecount";
    public final static String FLASH_PRINT = "flash_print";

    // sketch
    public final static String PNG_PRINT = "png_print";

    // email
    public final static String EMAIL = "email";

    // close the session
    public final static String CLOSE_SESSION_ID = "closesessionid";

    /**
     * 一级操作号
     */
    public final static String SCHEDULE = "schedule"; // 调度操作
    public final static String SEMANTIC = "semantic"; // 创建Semantic模板
    public final static String TEST = "test";  // 测试URL
    public final static String REG = "reg";  // 前台注册
    public final static String TD = "td";  //按条件查数据库
    public final static String APP_SERVER = "appserver";   // APP 服务器
    public final static String WIDGET = "widget"; // Widget
    public final static String COMBO = "combo"; // 文件、参数和表单上传
    public final static String FS = "fs"; // 文件系统、按照版本、关键字等查找模板
    /**
     * Has no trailing underscore, so it belongs with the first-level operations above rather than
     * the prefix group that follows.
     */
    public final static String EMB = "emb";
    // 前缀pre_
    public final static String PAGE_ = "page_"; // 翻页操作
    public final static String WRITE__ = "write_"; // WRITEREPORTLET,写数据库pre_op=write_fs
    public final static String FORM__ = "form_"; // FORMREPORTLET,做表单pre_op=form_fs&cmd=submit/preview/preform
    public final static String DIALOG__ = "dialog_"; // 对话框 pre_op=dialog_acrobatreaderdialog
    public final static String TREE = "tree_";  // TREE
    public final static String LINKAGE_ = "linkage_"; // 联动相关
    public final static String PRESENT_ = "present_"; // 带参数的展现
    public final static String SCHEDULE__ = "schedule_";
	public final static String SEMANTIC__ = "semantic_";
	public final static String ATTACH__ = "attach_";
	public final static String REG__ = "reg_";
	public final static String DESIGN__ = "design_";
	/**
	 * Unlike the other names in this group, its value is the bare word with no trailing
	 * underscore.
	 */
	public final static String SERVER__ = "server";
	public final static String UTILS__ = "utils_";
	public final static String LUCENE__ = "lucene_";
	public final static String SERVERJS_ = "serverjs_";
	public final static String CONSOLE_ = "console_";
	/**
	 * These two values are wrapped in double underscores on both sides, the style ParameterConsts
	 * uses for its internal parameter names.
	 */
	public final static String __TREEVIEW__ = "__treeview__";
	public final static String __ENVRESOURCE__ = "__env_resource__";
    /**
     * A private constructor keeps the class from being instantiated; all of its members are
     * static.
     */
    private OP()
    {
    }
}
