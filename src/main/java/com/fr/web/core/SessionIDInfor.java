/*
 * Holds one viewer's server-side report state: the template workbook, the parameters sent by the
 * client, and a display workbook that the ShowWorkBookPolicy builds from both on first use.
 * Servlet handlers call into it to render the page template context and the parameter panel, to
 * serve widget option lists and cell present results, to edit form records, to verify, to import
 * Excel data and to page through the result, and most of them write their answer straight to the
 * response. The display workbook, page iterator, cached pages and image attachment IDs are shared
 * state that clearPageIterator drops so the next access regenerates them. Printer, toolbar,
 * background and email settings come from the workbook first and fall back to the server-wide
 * ReportWebAttr. The private constructor means instances come only from the nested Gen
 * implementations.
 */
package com.fr.web.core;

import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.Painter;
import com.fr.base.StringUtils;
import com.fr.base.background.Background;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.ListMap;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.file.ConfigManager;
import com.fr.data.Dictionary;
import com.fr.data.condition.Condition;
import com.fr.data.impl.NameWidget;
import com.fr.data.impl.Node;
import com.fr.data.impl.TreeNodeAttr;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportParameterAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ReportTemplate;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Present;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.FormException;
import com.fr.report.core.FormReport;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.ExcelImporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.parameter.CustomParameterUI;
import com.fr.report.parameter.ParameterUI;
import com.fr.report.script.AbstractNameSpace;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;
import com.fr.report.script.TreeLayerNameSpace;
import com.fr.report.script.core.parser.Ambiguity;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.web.EmailManager;
import com.fr.report.web.Printer;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.WebForm;
import com.fr.report.web.WebPage;
import com.fr.report.web.WebWrite;
import com.fr.report.web.ui.CheckBoxGroup;
import com.fr.report.web.ui.ComboBox;
import com.fr.report.web.ui.RadioGroup;
import com.fr.report.web.ui.TreeEditor;
import com.fr.report.web.ui.Widget;
import com.fr.report.write.ValueVerifier;
import com.fr.util.Utils;
import com.fr.web.HttpServletReportletRequest;
import com.fr.web.ParameterConsts;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.FormCellWriter;
import com.fr.web.core.upload.SmartFile;
import com.fr.web.core.upload.SmartFiles;
import com.fr.web.core.upload.SmartUpload;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class SessionIDInfor implements Serializable {

    private static final long serialVersionUID = -1280663059607778203L;
    //用户独一无二的ID
    private String sessionID;
    //用户的IP地址
    private String remoteAddress;

    //最后一次访问时间 对应于systemcurrenttime
    private long lastTime;

    //标题
    private String title;
    //展露策略, 用来生成展露后的WorkBook
    protected ShowWorkBookPolicy policy;

    // 模板路径BookPath
    private String bookPath;
    //模板ReportTemplate
    private WorkBook book;
    //客户端传过来的参数
    private Map parameterMap4Execute;
    //树形控件各层选中的值, key为层号字符串
    private Map layerMap;

    //展露后的WorkBook，通过展露策略生成的WorkBook
    private WorkBook book2Show;

    //存储生成的参数表
    private Report paramSheet;

    // 记录当前对应到那个 ReportPageIterator中
    protected PageIterator pageIterator = null;
    // 记录当前对应到那个 ReportPageIterator中 到那个reportpage了
    private List reportPageList = new ArrayList();

    //所有ReportPage对应的Image的Attachment,供清除用
    private List reportPageImageList = new ArrayList();

    //用来表示目前是否是生产pdf的打印。
    private boolean isGenPDF4Print = false;

    /**
     * Only the nested Gen implementations call this constructor, and it ends by stamping the
     * creation time as the first access.
     */
    private SessionIDInfor(String sessionID, String remoteAddress, String title,
                           ShowWorkBookPolicy policy, String bookPath,
                           ReportTemplate template, Map parameterMap4Execute) {
        this.sessionID = sessionID;
        this.remoteAddress = remoteAddress;
        this.title = title;
        this.policy = policy;
        this.layerMap = new HashMap();
        this.bookPath = bookPath;
        // A WorkBook is kept as is and a single Report is wrapped in a new one-sheet WorkBook; any
        // other template type leaves book unset.
        if (template instanceof WorkBook) {
            this.book = (WorkBook) template;
        } else if (template instanceof Report) {
            this.book = WorkBook.createWorkBook((Report) template);
        }
        this.parameterMap4Execute = parameterMap4Execute;
        renew();
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public long getLastTime() {
        return lastTime;
    }


    /**
     * Resets lastTime to the current wall-clock milliseconds; getLastTime returns that value, so
     * callers can tell how long the session has been idle by subtracting it from the current time.
     */
    public void renew() {
        lastTime = System.currentTimeMillis();

    }

    /**
     * Merges the session-level parameters that WebUtils extracts from the request into the
     * execution map, creating the map on first use. Keys already present are overwritten. The
     * cached display workbook is not rebuilt here, so the new values only reach it after book2Show
     * has been cleared.
     */
    public void applySessionIDInforParameters(HttpServletRequest request) {
        Map extraMap = WebUtils.parameters4SessionIDInfor(request);
        if (parameterMap4Execute == null) {
            parameterMap4Execute = new HashMap();
        }
        parameterMap4Execute.putAll(extraMap);
    }

    /**
     * Resolves the title through a chain: an explicit title, then the first report's web title
     * that is not blank, then the server ReportWebAttr title, then a name taken from the path,
     * then the localized "Reportlet" text. The result is stored back into this.title, so later
     * calls return it without walking the chain again.
     */
    public String getReportletTitle() {
        if (StringUtils.isBlank(this.title)) {
            this.title = this.titleFromReportlet();
        }

        if (StringUtils.isBlank(this.title) && FRContext.getConfigManager().getReportWebAttr() != null) {
            this.title = FRContext.getConfigManager().getReportWebAttr().getTitle();
        }

        if (StringUtils.isBlank(this.title)) {
            this.title = this.titleFromReportletPath();
        }

        if (StringUtils.isBlank(this.title)) {
            this.title = Inter.getLocText("Reportlet");
        }
        return this.title;
    }

    protected String titleFromReportlet() {
        String title = null;
        int n = book.getReportCount();
        // The loop condition stops at the first report whose web title is not blank; if none has
        // one, null is returned and the caller moves on to the next fallback.
        for (int i = 0; StringUtils.isBlank(title) && i < n; i++) {
            Report report = book.getReport(i);
            if (report.getReportWebAttr() != null) {
                title = report.getReportWebAttr().getTitle();
            }
        }
        return title;
    }

    /**
     * For a ".cpt" path (the check ignores case) the extension is cut and the text after the last
     * slash is kept, e.g. "demo/sales/Monthly.CPT" gives "Monthly". Any other path keeps the text
     * after its last dot, e.g. "com.example.SalesReport" gives "SalesReport". A null path yields
     * null.
     */
    protected String titleFromReportletPath() {
        String title = this.bookPath;
        if (title == null) {
            return null;
        }
        if (title.toLowerCase().endsWith(".cpt")) {
            // Four characters are removed because ".cpt" is four characters long.
            title = title.substring(0, title.length() - 4);
            int i = title.lastIndexOf("/");
            if (i != -1) {
                title = title.substring(i + 1);
            }
        } else {
            int i = title.lastIndexOf(".");
            if (i != -1) {
                title = title.substring(i + 1);
            }
        }
        return title;
    }

    /**
     * 获取初始化选择打印机名字步骤中的打印机列表
     *
     * @return 获取初始化选择打印机名字步骤中的打印机列表, 以字符串数组形式
     */
    public String[] getServerPrinterNames() {
        // Builds the printer name list from the template's Printer, or the server's if the
        // template has none. Named printers are kept only when the server's alias map has them as
        // a key or a value, and each printer group is expanded into the members listed in the
        // server group map. Duplicates are not removed.
        List printerList = new ArrayList();
        Printer printer = getPrinter();
        ConfigManager cf = FRContext.getConfigManager();

        if (printer == null) { // 如果单个模板没有查到打印机列表，就转到框架中查询
            ReportWebAttr c = cf.getReportWebAttr();
            if (c != null) {
                printer = c.getPrinter();
            }
        }

        if (printer != null) {
            String[] printers = printer.getPrinters();
            String[] printerGroupNames = printer.getPrinterGroups();
            ListMap groupsNameMap = cf.getPrinterGroupListMap();
            ListMap printerNameMap = cf.getPrinterAliasListMap();

            //判断打印机名字在不在服务器上，不在的话就过滤掉
            if (printers != null && printers.length > 0) {
                for (int i = 0, len = printers.length; i < len; i++) {
                    String inputPrinterName = printers[i];
                    if (printerNameMap.containsKey(inputPrinterName) ||
                            printerNameMap.containsValue(inputPrinterName)) {
                        printerList.add(printers[i]);
                    }
                }
            }

            //判断printer group在不在服务器上,不在的话就过滤掉
            if (groupsNameMap != null && printerGroupNames != null && printerGroupNames.length > 0) {
                for (String pgName : printerGroupNames) {
                    Object value = groupsNameMap.get(pgName);
                    // Only ArrayList values in the group map are expanded; a group name that is
                    // missing or maps to anything else adds no printers.
                    if (value != null && value instanceof ArrayList) {
                        ArrayList arrayList = (ArrayList) value;
                        for (int i = 0; i < arrayList.size(); i++) {
                            printerList.add(arrayList.get(i));
                        }
                    }
                }
            }

        }

        //没有可用的打印机时使用系统打印机列表
        if (printerList.size() == 0) {
            // When nothing survives the filtering, for example when no printer is configured at
            // all, the machine's system printer names are returned instead, so callers get a list
            // even without configuration.
            printerList = GraphHelper.getSystemPrinterNameList();
        }
        return (String[]) printerList.toArray(new String[printerList.size()]);
    }

    /////////////////////////////////////////////////////////////////////////
    //////////////////// 客户端HTML 模板规则部分  ///////////////////////////
    /////////////////////////////////////////////////////////////////////////
    public Map context4PageTpl(HttpServletRequest request) {
        // Builds the variable map for the page HTML template. Keys are added in order, so the CSS
        // and JS link entries are rendered against a map that already holds charset, sessionID and
        // reportlet_title but not yet the script entry.
        Map map = WebUtils.createTemplateMap(request);
        map.put("charset", FRContext.getConfigManager().getServerCharset());
        map.put("sessionID", this.getSessionID());

        map.put("reportlet_title", this.getReportletTitle());
        map.put("csslink", this.writeCssLink(map));
        map.put("jslink", this.writeJsLink(map));

        StringWriter script = new StringWriter();
        PrintWriter pw = new PrintWriter(script);

        try {
            // The policy supplies the variables for tpl_script.js through a Repository bound to
            // this request and session. An IOException is only logged, and the script entry then
            // holds whatever was written before the failure.
            ReportUtils.dealWithTemplate("/com/fr/web/core/js/tpl_script.js", pw, this.policy.map4Tpl(new Repository(request, this)));
        } catch (IOException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }

        pw.flush();
        pw.close();
        // The StringBuffer itself is stored rather than a String, so template rendering relies on
        // its toString.
        map.put("script", script.getBuffer());

        return map;
    }

    /**
     * Each imported CSS path is first rendered as a template against the page map, so paths may
     * hold variables. Any rendering failure silently drops that one link. Order follows the
     * HashSet returned by getImportedCss, so it can differ from the declaration order.
     */
    private String writeCssLink(Map map) {
        String[] css = this.getImportedCss();
        StringBuffer link = new StringBuffer("");
        for (int i = 0; i < css.length; i++) {
            try {
                String c = TemplateUtils.render(css[i], map);
                link.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
                        .append(c).append("\"></link>").append("\n");
            } catch (Exception e) {
            }
        }
        return link.toString();
    }

    /**
     * Same scheme as writeCssLink, but it emits script tags; a path that fails to render is
     * skipped without any message.
     */
    private String writeJsLink(Map map) {
        String[] js = this.getImportedJs();
        StringBuffer link = new StringBuffer("");
        for (int i = 0; i < js.length; i++) {
            try {
                String j = TemplateUtils.render(js[i], map);
                link.append("<script type=\"text/javascript\" src=\"");
                link.append(j);
                link.append("\"></script>").append("\n");
            } catch (Exception e) {
            }
        }
        return link.toString();
    }

    /**
     * The union of the workbook's and the server's CSS lists. The Set collapses a path listed in
     * both places to a single link, and its iteration order is unspecified.
     */
    private String[] getImportedCss() {
        Set set = new HashSet();
        set.addAll(Arrays.asList(ReportUtils.getImportedCssFromWorkBook(book)));
        set.addAll(Arrays.asList(FRContext.getConfigManager().getImportedCss()));
        return (String[]) set.toArray(new String[set.size()]);
    }

    /**
     * Same union as getImportedCss, for JavaScript files; duplicates collapse and the order is
     * unspecified.
     */
    private String[] getImportedJs() {
        Set set = new HashSet();
        set.addAll(Arrays.asList(ReportUtils.getImportedJsFromWorkBook(book)));
        set.addAll(Arrays.asList(FRContext.getConfigManager().getImportedJs()));
        return (String[]) set.toArray(new String[set.size()]);
    }

    /////////////////////////////////////////////////////////////////////////
    /////////////////////// 参数面板的配置方法 //////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    //通过JS获取参数面板内容
    public JSONObject config4ParameterPanel(HttpServletRequest request) throws JSONException {
        // The request parameter "__pi__" equal to "false" suppresses the panel. An empty object is
        // also returned when there are no parameter attributes, when the window is hidden, or when
        // the UI creates no sheet. Otherwise the object carries html, showType, delay and parambg,
        // plus paramWindowTitle only when the window position is 0.
        JSONObject jsonObject = new JSONObject();
        if (!ComparatorUtils.equals(WebUtils.getHTTPRequestParameter(request, "__pi__"), "false")) {
            ReportParameterAttr reportParamsAttr = this.getReportParameterAttr();

            if (reportParamsAttr != null) {
                if (!reportParamsAttr.isShowWindow()) {
                    return jsonObject;
                }
                ParameterUI paraUI = reportParamsAttr.getParameterUI();

                if (paraUI == null) {
                    // Without a configured ParameterUI a default CustomParameterUI builds the
                    // panel from the template workbook.
                    paraUI = new CustomParameterUI();
                }

                WorkSheet paramSheet = paraUI.createParameterPanel(this.book);
                if (paramSheet != null) {
                    Repository repo = new Repository(request, this);
                    Tag table = HTMLWriterUtils.writeJSReport(paramSheet, 0,
                            new FormCellWriter(repo, 0, "parameter"), repo);

                    // Kept so that later widget requests with ftype "parameter" can find the
                    // panel's cells; before this method runs, those requests return nothing.
                    this.paramSheet = paramSheet;

                    jsonObject.put("html", table.toHtml());

                    jsonObject.put("showType", reportParamsAttr.getWindowPosition());

                    if (reportParamsAttr.getWindowPosition() == 0) {
                        jsonObject.put("paramWindowTitle", reportParamsAttr.getParameterWindowTitle());
                    }

                    //点击执行按钮后, 是否立即执行
                    jsonObject.put("delay", reportParamsAttr.isDelayPlaying());

                    //参数面板的背景
                    jsonObject.put("parambg", HTMLWriterUtils.jsonBackground(reportParamsAttr.getBackground(), new Repository(request, this)));
                    return jsonObject;
                }
            }
        }
        return jsonObject;
    }

    /**
     * Returns a new map each time, so callers cannot change the stored parameters through it. The
     * method is synchronized so the map is not read while another thread changes it.
     */
    private synchronized Map getParameterMap4Execute() {
        final Map p4e = new HashMap();
        if (parameterMap4Execute != null) {
            Iterator it = parameterMap4Execute.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object value = parameterMap4Execute.get(key);

                //JSONObject类型的参数值展开成单个参数
                if (value instanceof JSONObject) {
                    Map map = ((JSONObject) value).toMap();
                    Iterator map_it = map.keySet().iterator();
                    while (map_it.hasNext()) {
                        String map_key = (String) map_it.next();
                        p4e.put(map_key, map.get(map_key));
                    }
                }
            }
            p4e.putAll(parameterMap4Execute);
        }

        //去掉系统保留的参数
        for (int i = 0; i < ParameterConsts.ALL.length; i++) {
            if (p4e.containsKey(ParameterConsts.ALL[i])) {
                p4e.remove(ParameterConsts.ALL[i]);
            }
        }

        return p4e;
    }

    /**
     * Builds the display workbook once and caches it. The execution parameters are taken as they
     * are at that moment; later changes only apply after clearPageIterator sets book2Show back to
     * null.
     */
    private synchronized WorkBook getWorkBook2Show() {
        if (book2Show == null) {
            // 根据执行参数通过展露策略生成展示用的WorkBook
            Map parameterMap4Execute = this.getParameterMap4Execute();
            book2Show = policy.show(bookPath, book, parameterMap4Execute);
        }

        return book2Show;
    }

    /**
     * Read from the template workbook, not the display workbook, so the settings do not depend on
     * parameters.
     */
    public ReportSettings getReportSettings() {
        return ReportUtils.getReportSettingsFromWorkBook(this.book);
    }

    /**
     * A background found in the workbook wins; otherwise the server ReportWebAttr background is
     * used, and null results only when neither exists.
     */
    public Background getBrowserBackground() {
        Background background = ReportUtils.getBrowserBackgroundFromWorkBook(this.book);

        if (background == null) {
            ReportWebAttr c = FRContext.getConfigManager().getReportWebAttr();
            if (c != null) {
                return c.getBackground();
            }
        }

        return background;
    }

    /**
     * Same workbook-then-server lookup as the background; getServerPrinterNames relies on this
     * result before applying its own fallback.
     */
    public Printer getPrinter() {
        Printer printer = ReportUtils.getPrinterFromWorkBook(this.book);

        if (printer == null) {
            ReportWebAttr c = FRContext.getConfigManager().getReportWebAttr();
            if (c != null) {
                return c.getPrinter();
            }
        }

        return printer;
    }

    public EmailManager getEmailManager() {
        EmailManager em = ReportUtils.getEmailManagerFromWorkBook(this.book);

        if (em == null) {
            ReportWebAttr c = FRContext.getConfigManager().getReportWebAttr();
            if (c != null) {
                return c.getEmailManager();
            }
        }

        return em;
    }

    /**
     * The index passed to getToolBarFromWorkBook picks the mode: 0 is page view, 1 is form and 2
     * is write. The fallbacks are the server's WebPage toolbars, then a single default toolbar, so
     * a non-null array is always returned.
     */
    public ToolBarManager[] getToolBarManagers4Page() {
        ToolBarManager[] editingToolBars = ReportUtils.getToolBarFromWorkBook(book, 0);

        if (editingToolBars == null) {
            ReportWebAttr rwa = FRContext.getConfigManager().getReportWebAttr();
            if (rwa != null) {
                WebPage wp = rwa.getWebPage();
                if (wp != null) {
                    editingToolBars = wp.getToolBarManagers();
                }
            }
        }

        if (editingToolBars == null) {
            editingToolBars = new ToolBarManager[]{ToolBarManager.createDefaultToolBar()};
        }

        return editingToolBars;
    }

    /**
     * Form-mode counterpart of getToolBarManagers4Page, using index 1, the server WebForm and the
     * default form toolbar.
     */
    public ToolBarManager[] getToolBarManagers4Form() {
        ToolBarManager[] editingToolBars = ReportUtils.getToolBarFromWorkBook(book, 1);

        if (editingToolBars == null) {
            ReportWebAttr rwa = FRContext.getConfigManager().getReportWebAttr();
            if (rwa != null) {
                WebForm wf = rwa.getWebForm();
                if (wf != null) {
                    editingToolBars = wf.getToolBarManagers();
                }
            }
        }

        if (editingToolBars == null) {
            editingToolBars = new ToolBarManager[]{ToolBarManager.createDefaultFormToolBar()};
        }

        return editingToolBars;
    }

    /**
     * Write-mode counterpart, using index 2, the server WebWrite and the default write toolbar.
     */
    public ToolBarManager[] getToolBarManagers4Write() {
        ToolBarManager[] editingToolBars = ReportUtils.getToolBarFromWorkBook(book, 2);

        if (editingToolBars == null) {
            ReportWebAttr rwa = FRContext.getConfigManager().getReportWebAttr();
            if (rwa != null) {
                WebWrite ww = rwa.getWebWrite();
                if (ww != null) {
                    editingToolBars = ww.getToolBarManagers();
                }
            }
        }

        if (editingToolBars == null) {
            editingToolBars = new ToolBarManager[]{ToolBarManager.createDefaultWriteToolBar()};
        }

        return editingToolBars;
    }

    /**
     * Reads book2Show directly, so the display workbook must already have been generated. Each
     * FormReport is recalculated with the flattened parameters before its verifiers are checked,
     * so the checks see values computed from the current parameters.
     */
    public void checkValueVerify(HttpServletRequest request, HttpServletResponse res) throws Exception {
        JSONArray jsonArray = null;
        int rcount = book2Show.getReportCount();

        for (int ri = 0; ri < rcount; ri++) {
            Report report = book2Show.getReport(ri);
            if (report instanceof FormReport) {
                report.recalculate(report.prepare4Recalculate(this.getParameterMap4Execute()));
                ValueVerifier[] vvs = ((FormReport) report).checkValueVerifiers();
                for (int i = 0; i < vvs.length; i++) {
                    ValueVerifier vv = vvs[i];
                    int type = vv.getType();
                    // 0: 校验通过, 1: 校验不通过, 2: 公式解析出错
                    if (type == 0) {
                        // Type 0 means the check passed; only failures (1) and formula errors (2)
                        // add an entry to the response array.
                        continue;
                    }
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    JSONObject jo = new JSONObject();
                    jsonArray.put(jo);
                    // The first character of the formula content is cut off, e.g. "=A1>0" is sent
                    // as "A1>0".
                    jo.put("formula", vv.getFormula().getContent().substring(1));
                    if (type == 1) {
                        jo.put("message", vv.getMessage());
                    } else if (type == 2) {
                        jo.put("message", Inter.getLocText("Verify-Formular_Parser_Error"));
                    }
                }
            }
        }

        // Nothing is written when every check passes, so the client reads an empty response as
        // success.
        if (jsonArray != null && jsonArray.length() > 0) {
            PrintWriter pw = WebUtils.createPrintWriter(res);
            jsonArray.write(pw);
            pw.flush();
            pw.close();
        }
    }

    //xls导入
    public void importExcelData(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Parses the multipart upload and handles only the first file. An upload with no files
        // returns without writing anything, so the client gets an empty body.
        ServletContext application = request.getSession().getServletContext();
        SmartUpload upload = new SmartUpload();
        upload.initialize(application, request, response);
        upload.upload();
        SmartFiles smartFiles = upload.getFiles();

        if (smartFiles.getSize() == 0) {
            return;
        }

        SmartFile file = smartFiles.getFile(0);

        String contentType = file.getContentType();
        PrintWriter pw = WebUtils.createPrintWriter(response);

        //只接受xls文件
        if (StringUtils.isBlank(contentType) || !file.getFileName().endsWith(".xls")) {
            pw.write("typewrong");
            pw.flush();
            pw.close();

            return;
        }

        //读取拷贝的数据
        InputStream inputStream = new ByteArrayInputStream(file.getBytes());

        try {
            // Imports into book2Show, which must already exist; the template workbook is left
            // unchanged.
            ExcelImporter.importExcel2Book(this.book2Show, inputStream);
            pw.write("success");
        } catch (Exception e) {
            pw.write("wrong");
            // Returning here still runs the finally block, so the "wrong" reply is flushed and the
            // stream is closed.
            return;
        } finally {
            pw.flush();
            pw.close();
            inputStream.close();
        }
    }

    /////////////////////////////////////////////////////////////////////////
    //////////////////// Template 转 JSON 辅助方法  /////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /**
     * WorkBook中的Report的数目
     *
     * @return WorkBook中的Report的数目
     */
    public int getReportCount() {
        // Counts reports in the template workbook; getReport2Show indexes the display workbook,
        // which the policy may have built with a different count.
        return book.getReportCount();
    }

    /**
     * 模板名称
     *
     * @param reportIndex 表序号
     * @return 模板名称
     */
    public String getReportName(int reportIndex) {
        return book.getReportName(reportIndex);
    }

    public Report getReport(int reportIndex) {
        return book.getReport(reportIndex);
    }

    /**
     * 获取展示Report
     *
     * @param reportIndex 表序号
     * @return 展示Report
     */
    public Report getReport2Show(int reportIndex) {
        // Unlike getReport, this triggers generation of the display workbook if it does not exist
        // yet.
        return getWorkBook2Show().getReport(reportIndex);
    }

    /**
     * Matches by object identity between the page's source report and the display workbook's
     * reports. It returns -1 when the display workbook has not been built, when the page is null,
     * or when no report matches.
     */
    public int getPageOwnerIndex(ReportPage rp) {
        if (book2Show == null || rp == null) {
            return -1;
        }
        Report report = rp.getSourceReport();
        int rcount = book2Show.getReportCount();
        for (int i = 0; i < rcount; i++) {
            if (book2Show.getReport(i) == report) {
                return i;
            }
        }
        return -1;
    }

    protected ReportParameterAttr getReportParameterAttr() {
        return ReportUtils.getReportParameterAttrFromWorkBook(this.book);
    }

    /**
     * Reads the raw parameter map, so keys that exist only inside JSONObject values, and reserved
     * names, are still seen here as they were sent.
     */
    public Object getParameterValue(String name) {
        return parameterMap4Execute != null ? parameterMap4Execute.get(name) : null;
    }

    public WorkBook getWorkBook() {
        return book;
    }

    /////////////////////////////////////////////////////////////////////////
    /////////////////// 填报界面中元素的定制部分 ////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    private PageIterator toPageIterator() {
        // Creating the iterator also generates the display workbook when needed; the iterator is
        // reused until clearPageIterator or clearReportPage resets it.
        if (this.pageIterator == null) {
            this.pageIterator = getWorkBook2Show().generateReportPageIterator();
        }
        return pageIterator;
    }

    /**
     * 修改单元格中的数据值
     *
     * @param wbstr workbook的xml字符串
     * @throws Exception 解析workbook出错
     */
    public void modifyCellElementValue(String wbstr) throws Exception {
        // Parses a workbook XML string (as UTF-8) and copies each of its cell values into the same
        // column and row of the display workbook, report by report. The display workbook must
        // already exist and hold at least as many reports as the parsed one.
        InputStream inputStream = new ByteArrayInputStream(wbstr.getBytes("UTF-8"));
        TemplateImporter importer = new TemplateImporter();
        WorkBook speBook = (WorkBook) importer.generate(inputStream);

        WorkBook wsBook = this.book2Show;
        int num = speBook.getReportCount();
        for (int i = 0; i < num; i++) {
            Report lowRep = speBook.getReport(i);
            Report hiRep = wsBook.getReport(i);
            Iterator iterator = lowRep.cellIterator();
            while (iterator.hasNext()) {
                CellElement lowCE = (CellElement) iterator.next();
                CellElement hiCE = hiRep.getCellElement(lowCE.getColumn(), lowCE.getRow());
                // Missing target cells are created, so an edit to an empty position still stores
                // its value.
                if (hiCE == null) {
                    hiCE = new DefaultCellElement(lowCE.getColumn(), lowCE.getRow());
                    hiRep.addCellElement(hiCE, false);
                }
                // The pre-edit value is recorded only on the first change: B3 holding 10, edited
                // to 12 and then to 15, keeps ORIGINAL at 10 while its value becomes 15.
                if (hiCE.getAttribute(CellElementAttribute.ORIGINAL) == null) {
                    Object v = hiCE.getValue();
                    hiCE.setAttribute(CellElementAttribute.ORIGINAL, v);
                }
                Object value = lowCE.getValue();
                hiCE.setValue(value);
            }
        }
    }

    /**
     * 取定制组件的数据项
     *
     * @param request  HttpServletRequest
     * @param response HttpServletResponse
     * @throws Exception 有异常
     */
    public void widget(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // The location parameter is a JSON object with reportIndex, column and row. Without ftype
        // the cell comes from the display workbook, after index checks. With "parameter" it comes
        // from the panel sheet stored by config4ParameterPanel. Any other ftype returns without
        // writing anything.
        String location = WebUtils.getHTTPRequestParameter(request, "location");
        String formType = WebUtils.getHTTPRequestParameter(request, "ftype");
        JSONObject location_jo = new JSONObject(location);
        int reportIndex = location_jo.getInt("reportIndex");
        int column = location_jo.getInt("column");
        int row = location_jo.getInt("row");

        Report report = null;
        if (formType == null) {
            WorkBook b2s = this.book2Show;
            if (reportIndex < 0 || b2s.getReportCount() <= reportIndex) {
                return;
            }
            if (column < 0 || row < 0) {
                return;
            }
            report = b2s.getReport(reportIndex);
        } else if ("parameter".equals(formType)) {
            report = this.paramSheet;
        }

        if (report == null) {
            return;
        }

        CellElement ce = report.getCellElement(column, row);
        if (ce == null) {
            return;
        }
        Widget widget = ce.getWidget();
        if (widget == null) {
            return;
        }

        if (widget instanceof NameWidget) {
            // A NameWidget only refers to a shared widget by name, so the real widget is looked up
            // in the server's widget manager before its type is checked.
            widget = FRContext.getWidgetManager().getWidgetConfig(((NameWidget) widget).getName()).toWidget();
        }

        // Widget types not handled below still get a reply: an empty JSON array.
        JSONArray ja = new JSONArray();
        if (widget instanceof ComboBox) {
            boolean removeRepeat = ((ComboBox) widget).isRemoveRepeat();
            ja = loadMvListData(((ComboBox) widget).getDictionary(), report, request, ce, removeRepeat);
        } else if (widget instanceof CheckBoxGroup) {
            ja = loadMvListData(((CheckBoxGroup) widget).getDictionary(), report, request, ce, false);
        } else if (widget instanceof RadioGroup) {
            ja = loadMvListData(((RadioGroup) widget).getDictionary(), report, request, ce, false);
        } else if (widget instanceof TreeEditor) {
            Calculator calculator = Calculator.createStaticCalculator();
            calculator.setCurrentReport(report);
            //获取节点的id(0表示根目录)
            String parent_id = WebUtils.getHTTPRequestParameter(request, "parentId");

            //获取选中模型的值
            String value = WebUtils.getHTTPRequestParameter(request, "value");

            // The parentId encodes the path of the tree: "0" is the root, giving layer 1, and
            // "0-2-1" splits into 3 parts, giving layer 3. The zero-based index layer-1 then
            // selects which TreeNodeAttr builds the children.
            String parentId = parent_id == null ? "0" : parent_id;
            int layer = parentId.split("-").length;
            if (value != null) {
                // layer - 1 is computed before the string is joined, so "0-2-1" stores the
                // selected value under the key "2".
                layerMap.put(layer - 1 + "", value);
                //把各层选中的值放到计算器中
                calculator.pushNameSpace(new TreeLayerNameSpace(layerMap));
            }
            //生成当前层的节点
            ja = loadTreeNode((TreeEditor) widget, reduceId(parentId), layer - 1, calculator, request, ce);
        }
        PrintWriter pw = WebUtils.createPrintWriter(response);
        pw.print(CodeUtils.jsonEncode(ja));

        pw.flush();
        pw.close();
    }

    /**
     * Uses the TreeNodeAttr at the given layer, so the layer must be below the number of
     * configured layers. The last flag passed to list2NodeString is true when this is the deepest
     * layer. A JSON parse failure is logged and an empty array is returned.
     */
    private JSONArray loadTreeNode(TreeEditor dict, String parent_id, int layer, Calculator calculator, HttpServletRequest request, CellElement ce) throws Exception {
        JSONArray ja = new JSONArray();
        if (dict.getTreeNodeAttr() == null) {
            return ja;
        }
        TreeNodeAttr nodeAttr = dict.getTreeNodeAttr()[layer];
        List nodeList = new ArrayList();
        produceTreeNode(nodeAttr, parent_id, layer, nodeList, calculator, ce);
        String jStr = Node.list2NodeString(nodeList, dict.getTreeNodeAttr().length == layer + 1);
        try {
            ja = new JSONArray(jStr);
        } catch (JSONException e) {
            FRContext.getLogger().log(Level.WARNING, Inter.getLocText("JSON-Error"));
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return new JSONArray();
        }
        calculator.release();
        return ja;
    }

    /**
     * Drops everything up to and including the first dash: "0-2-1" becomes "2-1". For "0", indexOf
     * gives -1, so the whole string comes back unchanged.
     */
    private String reduceId(String parentId) {
        return parentId.substring(parentId.indexOf("-") + 1);
    }

    /**
     * 生成第N层节点树
     *
     * @param nodeAttr   节点属性信息
     * @param parentName 父节点名称
     * @param layer      所在层数
     * @param nodeList   存放树节点的列表
     * @param calculator 计算器
     * @param ce         单元格对象
     */
    private void produceTreeNode(TreeNodeAttr nodeAttr, String parentName, int layer, List nodeList, Calculator calculator, CellElement ce) throws Exception {
        // Node names count only the entries that pass the condition, so they stay contiguous. At
        // layer 0 they are "1", "2" and so on; deeper nodes add a suffix to the parent, so the
        // second kept child of "2-1" is "2-1-2".
        Iterator it = nodeAttr.getDictionary().entrys();
        Condition con = nodeAttr.getDictionary().getCondition();
        int nodeIndex = 1;
        Object model, view;
        Dictionary.MV mv;
        while (it.hasNext()) {
            mv = (Dictionary.MV) it.next();
            model = mv.getModel();
            //存储下一层model数据的父节点
            layerMap.put(layer + 1 + "", model);
            view = mv.getView();
            if (con != null && (!con.eval(model, calculator))) {
                continue;
            }
            Node node;
            String thisName = null;
            if (layer == 0) {
                thisName = "" + nodeIndex;
            } else {
                thisName = parentName + "-" + nodeIndex;
            }
            node = new Node(thisName, parentName, toJSONString(model), toJSONString(view));
            nodeList.add(node);
            nodeIndex++;
        }
    }

    /**
     * The calculator is given the report, the raw execution parameters and the client's
     * "dependence" values, and it is released once the entries have been read. A null dictionary
     * gives an empty array.
     */
    private JSONArray loadMvListData(Dictionary dictionary, Report report, HttpServletRequest request, CellElement ce, boolean removeRepeat) throws Exception {
        JSONArray ja = new JSONArray();
        if (dictionary == null) {
            return ja;
        }
        Calculator calculator = Calculator.createStaticCalculator();
        calculator.setCurrentReport(report);
        calculator.pushNameSpace(new ParameterMapNameSpace(this.parameterMap4Execute));
        calculator.pushNameSpace(new DependenceNameSpace(WebUtils.getHTTPRequestParameter(request, "dependence")));


        Iterator it = dictionary.entrys();
        List list = new ArrayList();
        while (it.hasNext()) {
            Dictionary.MV mv = (Dictionary.MV) it.next();
            if (removeRepeat) {
                // Duplicates are detected with MV.equals over a growing list, so each check scans
                // every entry kept so far; the first occurrence keeps its position.
                if (!list.contains(mv)) {
                    ja.put(new JSONObject().
                            put("value", Utils.objectToString(mv.getModel())).
                            put("text", Utils.objectToString(mv.getView())));
                    list.add(mv);
                }
            } else {
                ja.put(new JSONObject().
                        put("value", Utils.objectToString(mv.getModel())).
                        put("text", Utils.objectToString(mv.getView())));
            }
        }

        calculator.release();
        return ja;
    }

    /**
     * Lets formulas read values the client sends in the "dependence" JSON. Only a JSON object is
     * kept; blank text, another JSON type, or text that cannot be parsed (logged) leaves depJson
     * null, and every lookup then falls through to the parent namespace.
     */
    private static class DependenceNameSpace extends AbstractNameSpace {
        private JSONObject depJson;

        private DependenceNameSpace(String dep) {
            if (StringUtils.isNotBlank(dep)) {
                try {
                    Object obj = CodeUtils.jsonDecode(dep);
                    if (obj instanceof JSONObject) {
                        depJson = (JSONObject) obj;
                    }
                } catch (JSONException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
        }

        @Override
        public Object getVariable(Object obj, Calculator calculator) {
            // Cell references, ambiguous names and plain strings are looked up by their toString
            // form, so dependence {"A1":"north"} answers the name A1 with "north". Other keys, and
            // failed reads, fall through to the parent namespace.
            if (depJson != null && (obj instanceof ColumnRowRange || obj instanceof Ambiguity || obj instanceof String)) {
                String str = obj.toString();
                if (depJson.has(str)) {
                    try {
                        return depJson.get(str);
                    } catch (JSONException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                }
            }
            return super.getVariable(obj, calculator);
        }
    }

    /**
     * Numbers are formatted by JSONObject.numberToString and everything else uses toString, so obj
     * must not be null.
     */
    private String toJSONString(Object obj) throws Exception {
        if (obj instanceof Number) {
            return JSONObject.numberToString((Number) obj);
        } else {
            return obj.toString();
        }
    }

    //点击表格单元格
    public void present(HttpServletRequest request, HttpServletResponse response) throws Exception {
        WorkBook b2s = this.book2Show;

        // A missing or non-numeric rptIdx, col or row becomes -1, and the checks below then end
        // the request without writing a reply.
        int reportIndex = StringUtils.stringToInt(WebUtils.getHTTPRequestParameter(request, "rptIdx"), -1);
        int column = StringUtils.stringToInt(WebUtils.getHTTPRequestParameter(request, "col"), -1);
        int row = StringUtils.stringToInt(WebUtils.getHTTPRequestParameter(request, "row"), -1);

        if (reportIndex < 0 || b2s.getReportCount() <= reportIndex) {
            return;
        }
        if (column < 0 || row < 0) {
            return;
        }

        Report report = b2s.getReport(reportIndex);
        CellElement ce = report.getCellElement(column, row);
        if (ce == null) {
            return;
        }
        Present present = ce.getPresent();
        if (present == null) {
            return;
        }
        Calculator calculator = Calculator.createStaticCalculator();
        calculator.setCurrentReport(report);
        calculator.setCurrentColumnRow(ColumnRow.valueOf(column, row));
        // The client's "value" is JSON-decoded before being given to the cell's Present, which is
        // evaluated with the current report and this cell's position.
        Object value = present.present(CodeUtils.jsonDecode(WebUtils.getHTTPRequestParameter(request, "value")), calculator);
        calculator.release();

        if (value instanceof Image || value instanceof Painter) {
            int cellHeight = 0;
            int startRow = ce.getRow();
            // Image results are sized to the whole merged area: a cell at row 2 with row span 2
            // adds up the heights of rows 2 and 3, and widths are added up the same way over the
            // column span.
            int endRow = ce.getRowSpan() + ce.getRow();
            for (int r = startRow; r < endRow; r++) {
                cellHeight += report.getRowHeight(r);
            }
            int cellWidth = 0;
            int startColumn = ce.getColumn();
            int endColumn = ce.getColumnSpan() + ce.getColumn();
            for (int c = startColumn; c < endColumn; c++) {
                cellWidth += report.getColumnWidth(c);
            }
            // 针对图片,转成可以直接传递的临时地址,该数据类型在客户端适配
            Attachment attachment = AttachmentDealWith.addAttachment(CellUtils.value2Image(value, ce.getStyle(), cellWidth, cellHeight));
            // The image is stored as an attachment and only its ID and type are sent to the
            // client.
            value = new JSONObject().put("attach_id", attachment.getID())
                    .put("attach_type", attachment.getType());
        }

        // A Present that yields null writes no reply.
        if (value != null) {
            PrintWriter pw = WebUtils.createPrintWriter(response);
            pw.print(CodeUtils.jsonEncode(value));
            pw.flush();
            pw.close();
        }
    }

    /**
     * 智能删除记录
     *
     * @param request  HttpServletRequest请求
     * @param response HttpServletResponse响应
     * @throws Exception 有异常
     */
    public void smartDeleteRecord(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Integer.parseInt throws NumberFormatException when any coordinate is missing or not a
        // number. reportIndex is read through WebUtils, while the other coordinates are read
        // straight from the request.
        int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "reportIndex"));
        int oColumn = Integer.parseInt(request.getParameter("ocolumn"));
        int oRow = Integer.parseInt(request.getParameter("orow"));
        int cColumn = Integer.parseInt(request.getParameter("ccolumn"));
        int cRow = Integer.parseInt(request.getParameter("crow"));

        if (reportIndex < 0 || book2Show.getReportCount() <= reportIndex) {
            return;
        }
        if (oColumn < 0 || oRow < 0 || cColumn < 0 || cRow < 0) {
            return;
        }

        Report report = book2Show.getReport(reportIndex);
        PrintWriter pw = WebUtils.createPrintWriter(response);
        JSONObject smartRNO = new JSONObject();
        // smartRNO记录智能添加/删除行号信息
        if (report instanceof FormReport) {
            try {
                ((FormReport) report).deleteData(ColumnRow.valueOf(oColumn, oRow), ColumnRow.valueOf(cColumn, cRow));
            } catch (FormException e) {
                smartRNO.put("exception",e.getMessage());
            }
        }
        smartRNO.write(pw);
        pw.flush();
        pw.close();
    }


    /**
     * 撤销删除记录功能
     *
     * @param request  HttpServletRequest请求
     * @param response HttpServletResponse响应
     * @throws Exception 有异常
     */
    public void smartUnDeleteRecord(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Same parsing and bounds checks as smartDeleteRecord, with a single cell position passed
        // to unDeleteData.
        int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "reportIndex"));
        int column = Integer.parseInt(request.getParameter("column"));
        int row = Integer.parseInt(request.getParameter("row"));

        if (reportIndex < 0 || book2Show.getReportCount() <= reportIndex) {
            return;
        }
        if (column < 0 || row < 0) {
            return;
        }

        Report report = book2Show.getReport(reportIndex);
        PrintWriter pw = WebUtils.createPrintWriter(response);
        JSONObject smartRNO = new JSONObject();
        // smartRNO记录智能添加/删除行号信息
        if (report instanceof FormReport) {
            try {
                ((FormReport) report).unDeleteData(ColumnRow.valueOf(column, row));
            } catch (FormException e) {
                smartRNO.put("exception",e.getMessage());
            }
        }
        smartRNO.write(pw);
        pw.flush();
        pw.close();
    }


    /**
     * 智能添加记录
     *
     * @param request  HttpServletRequest请求
     * @param response HttpServletResponse响应
     * @throws Exception 有异常
     */
    public void smartInsertRecord(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "reportIndex"));
        int oColumn = Integer.parseInt(request.getParameter("ocolumn"));
        int oRow = Integer.parseInt(request.getParameter("orow"));
        int cColumn = Integer.parseInt(request.getParameter("ccolumn"));
        int cRow = Integer.parseInt(request.getParameter("crow"));
        // Boolean.valueOf is true only for "true" in any letter case; anything else, including a
        // missing value, means false.
        boolean beforePoint = Boolean.valueOf(WebUtils.getHTTPRequestParameter(request, "beforePoint"));
        int count = Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "count"));

        if (reportIndex < 0 || book2Show.getReportCount() <= reportIndex) {
            return;
        }
        // count 0 passes this check; only negative counts are rejected.
        if (oColumn < 0 || oRow < 0 || cColumn < 0 || cRow < 0 || count < 0) {
            return;
        }

        Report report = book2Show.getReport(reportIndex);
        PrintWriter pw = WebUtils.createPrintWriter(response);
        JSONObject smartRNO = new JSONObject();
        // smartRNO记录智能添加/删除行号信息
        if (report instanceof FormReport) {
            try {
                ColumnRow fec = ((FormReport) report).appendData(ColumnRow.valueOf(oColumn, oRow), ColumnRow.valueOf(cColumn, cRow), beforePoint, count);
                // fec为新增后的光标点, 返回前台
                report.recalculate(report.prepare4Recalculate(this.getParameterMap4Execute()));
                JSONObject fecObj = new JSONObject();
                // fec is the cursor position after the insert; the client gets it as
                // {"fec":{"col":..,"row":..}}.
                fecObj.put("col", fec.column);
                fecObj.put("row", fec.row);
                smartRNO.put("fec", fecObj);
            } catch (FormException e) {
                smartRNO.put("exception",e.getMessage());
            }
        }
        smartRNO.write(pw);
        pw.flush();
        pw.close();
    }


    /////////////////////////////////////////////////////////////////////////
    /////////////////// 提交数据，提交预览相关方法 ///////////////////////////
    /////////////////////////////////////////////////////////////////////////
    public int submit() throws FormException {
        // Submits the display workbook, which must already exist; the template workbook is not
        // involved.
        WorkBook wb = book2Show;
        return wb.submit();
    }

    /**
     * Full reset: cached pages and their image attachments are dropped, the iterator is released,
     * and the display workbook is cleared, so the next access regenerates it with the current
     * parameters.
     */
    public synchronized void clearPageIterator() {
        if (this.reportPageList != null) {
            this.reportPageList.clear();
        }
        clearReportPageImages();
        if (this.pageIterator != null) {
            this.pageIterator.release();
            this.pageIterator = null;
        }
        this.book2Show = null;
    }

    //获取所有分页
    public ReportPage[] allPages() {
        // Asking for page Integer.MAX_VALUE drains the iterator, so every page is in the cache
        // before it is copied to an array.
        this.toPageIterator();
        this.getReportPage(Integer.MAX_VALUE);
        return (ReportPage[]) this.reportPageList.toArray(new ReportPage[this.reportPageList.size()]);
    }

    /**
     * ReportPage直接缓存在内存里
     *
     * @param pageNumber 页码
     * @return 某页的pageIterator信息
     */
    public ReportPage getReportPage(final int pageNumber) {
        // Pages are cached in reportPageList as they are produced. Numbers start at 1, so anything
        // below 1 gives null. A request past the end is clamped to the last page produced.
        if (pageNumber < 1) {
            return null;
        }

        this.toPageIterator();
        if (this.pageIterator.sizePredictable() == true) {
            // When the iterator can predict its size, every page is pulled on the first call.
            while (this.pageIterator.hasNext()) {
                this.reportPageList.add(this.pageIterator.next());
            }
        } else {
            // Otherwise pages are pulled until the list is longer than pageNumber + 1: asking for
            // page 3 loads 5 pages, and that lookahead lets hasNext tell whether more remain. The
            // 1L makes the sum a long, so Integer.MAX_VALUE + 1 does not wrap to a negative number
            // and end the loop early.
            while (pageNumber + 1L >= this.reportPageList.size() && this.pageIterator.hasNext()) {
                this.reportPageList.add(this.pageIterator.next());
            }
        }
        if (this.reportPageList.size() == 0) {
            return null;
        }
        int currentPageNumber = pageNumber;
        if (pageNumber > this.reportPageList.size()) {
            currentPageNumber = this.reportPageList.size();
        }
        ReportPage rp = (ReportPage) this.reportPageList.get(currentPageNumber - 1);
        rp.setCurrentPageNumber(currentPageNumber);
        if (this.pageIterator.sizePredictable() == true) {
            rp.getPageInfo().setTotalPages(this.reportPageList.size());
        } else {
            if (this.pageIterator.hasNext() == false) {
                rp.getPageInfo().setTotalPages(this.reportPageList.size());
            } else {
                // -1 tells the client that the total is not known yet because more pages remain.
                rp.getPageInfo().setTotalPages(-1);
            }
        }
        return rp;
    }


    //导出excel
    public void exportToExcel(OutputStream outputStream, Exporter exporter) throws Exception {
        // Exports the display workbook, which must already have been generated.
        exporter.export(outputStream, this.book2Show);
    }

    //加入image attachment.
    public String addReportPageImage(Image source) {
        // 针对图片,转成可以直接传递的临时地址,该数据类型在客户端适配
        Attachment attachment = AttachmentDealWith.addAttachment(source);
        // The ID is remembered so clearReportPageImages can remove the attachment when the pages
        // are cleared.
        this.reportPageImageList.add(attachment.getID());
        return attachment.getID();
    }

    //清空reportPage与Attachment对应的Image对象.
    public void clearReportPageImages() {
        // Removes every attachment recorded by addReportPageImage and empties the list, so each ID
        // is removed only once.
        int size = this.reportPageImageList.size();
        for (int i = 0; i < size; i++) {
            AttachmentDealWith.removeAttachment((String) this.reportPageImageList.get(i));
        }
        this.reportPageImageList.clear();
    }

    /**
     * Lighter than clearPageIterator: the iterator is dropped without release() and book2Show is
     * kept, so pages are regenerated from the same display workbook.
     */
    public synchronized void clearReportPage() {
        if (this.reportPageList != null) {
            this.reportPageList.clear();
        }
        clearReportPageImages();
        this.pageIterator = null;
    }

    public synchronized void release() {
        clearPageIterator();
    }

    //是否要生成pdf for print
    public boolean isGenPDF4Print() {
        return isGenPDF4Print;
    }

    public void setGenPDF4Print(boolean p) {
        this.isGenPDF4Print = p;
    }

    /**
     * Copies orientation, page order, paper size and margin from rs onto the report's settings,
     * creating and attaching settings first when the report has none. A null report does nothing,
     * and a null rs only ensures that settings exist.
     */
    private static void resetReportSettings(Report report, ReportSettings rs) {
        if (report == null) {
            return;
        }
        ReportSettings reportSetting = ReportUtils.getReportSettings(report);
        if (reportSetting == null) {
            reportSetting = new ReportSettings();
            ReportUtils.setReportSettings(report, reportSetting);
        }
        if (rs != null) {
            reportSetting.setOrientation(rs.getOrientation());
            reportSetting.setPageOrder(rs.getPageOrder());
            reportSetting.setPaperSize(rs.getPaperSize());
            reportSetting.setMargin(rs.getMargin());
        }
    }

    /////////////////////////////////////////////////////////////////////////
    ///////////////// 以下WorkBook生成的方法  ////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /**
     * 系统的模板生成器
     */
    public static interface Gen {
        /**
         * Factory through which session handlers create instances, since the constructor is
         * private; each implementation decides where the template comes from.
         */
        public SessionIDInfor gen(String sessionId,
                                  String remoteAddress,
                                  String title,
                                  ShowWorkBookPolicy policy,
                                  HttpServletRequest request,
                                  Map innerParamMap) throws Exception;
    }

    /**
     * 根据模板路径生成的WorkBook生成器
     */
    public static class ReportletPath implements Gen {
        /**
         * The reportlet path serves both to load the template and as bookPath, which drives
         * titleFromReportletPath and the policy's show call.
         */
        private String reportletPath;

        public ReportletPath(String reportletPath) {
            this.reportletPath = reportletPath;
        }

        public SessionIDInfor gen(String sessionId,
                                  String remoteAddress,
                                  String title,
                                  ShowWorkBookPolicy policy,
                                  HttpServletRequest request,
                                  Map innerParamMap) throws Exception {
            // The template is resolved through WebUtils with the servlet request wrapped, and the
            // title and policy supplied by the caller are used.
            return new SessionIDInfor(sessionId, remoteAddress, title, policy, this.reportletPath,
                    WebUtils.reportlet2ReportTemplate(this.reportletPath, new HttpServletReportletRequest(request)),
                    innerParamMap);
        }
    }

    /**
     * 嵌入式模板的WorkBook生成器
     */
    public static class EmbeddedTpl implements Gen {
        /**
         * Loads a template bundled on the classpath. The policy given to the constructor is used
         * instead of the one passed to gen, and tplPath becomes the title, so the caller's title
         * argument is not used.
         */
        private String tplPath;

        private ShowWorkBookPolicy policy;

        public EmbeddedTpl(String tplPath, ShowWorkBookPolicy policy) {
            this.tplPath = tplPath;
            this.policy = policy;
        }

        public SessionIDInfor gen(String sessionId,
                                  String remoteAddress,
                                  String title,
                                  ShowWorkBookPolicy policy,
                                  HttpServletRequest req,
                                  Map innerParamMap) throws Exception {

            // The class is looked up once and cached in the static field.
            // Class.getResourceAsStream resolves a path starting with "/" from the classpath root
            // and any other path relative to the com.fr.web.core package.
            InputStream inputStream = (sessionDealWithClass == null ? sessionDealWithClass = classForName("com.fr.web.core.SessionDealWith") : sessionDealWithClass).getResourceAsStream(this.tplPath);
            try {
                return new SessionIDInfor(sessionId, remoteAddress, tplPath, this.policy, this.tplPath, new TemplateImporter().generate(inputStream), innerParamMap);
            } finally {
                // The stream is closed whether or not the import succeeds; the null check covers a
                // resource that was not found.
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
    }

    /**
     * Cache for the SessionDealWith class used by EmbeddedTpl to load resources; it is filled on
     * the first use.
     */
    static Class sessionDealWithClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
     * EmbeddedTpl.gen needs no extra catch.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
