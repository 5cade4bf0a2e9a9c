/*
 * Serves the HTML of one report page for a session. A registration record is checked once at class
 * load. Requests for the page_content view then look up the session and pick the requested page.
 * They write a script that updates the client's page counters, then the page converted to HTML,
 * and a registration tag when the check failed.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.core.json.JSONObject;
import com.fr.report.ReportPage;
import com.fr.util.Consts;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.PageCellWriter;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Dealwith page of request
 */
public class PageDealWith {

   private static boolean registed =false;
    static{
        // Runs once per class load. The bytes from FRCoreContext are decoded with RSADecode and
        // read as UTF-8 JSON. registed becomes true only when the record has a macaddress that
        // BaseCoreUtils.matchMacAddress accepts, a version equal to Consts.getVersion() and a
        // deadline in milliseconds later than now. Any decoding or parsing exception is swallowed,
        // leaving registed false.
        byte[] in = FRCoreContext.getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            RSADecode.decode(in, out);
        } catch (Exception e) {
        }
        try {
            JSONObject jo = new JSONObject(new String(out.toByteArray(), "UTF-8"));
            if(jo.has("macaddress")
                    && BaseCoreUtils.matchMacAddress(jo.getString("macaddress"))
                    && jo.has("version")
                    && ComparatorUtils.equals(Consts.getVersion(), jo.getString("version"))
                    && jo.has("deadline")
                    && jo.getLong("deadline") > Calendar.getInstance().getTimeInMillis()){
                registed = true;
            }
        }catch (Exception e) {
        }
    }

    /**
     * Holds only static members, so it is not instantiated.
     */
    private PageDealWith() {

    }

    /**
     * Only the page_content view is handled; any other view name writes nothing.
     */
    public static void dealWithRequest(String viewName, String sessionID, HttpServletRequest req,
                                       HttpServletResponse res) throws Exception {
        if ("page_content".equals(viewName)) {
            readPageContent(sessionID, req, res);
        }
    }

    private static void readPageContent(String sessionID, HttpServletRequest req,
                                        HttpServletResponse res) throws Exception {
        FRContext.getLogger().info("Start convert reportpage to HTML tag.....");
        long t1 = System.currentTimeMillis();
        int pn = 0;
        // pn defaults to 0 when absent, and a value that is not a number or is negative becomes
        // Integer.MAX_VALUE: "2" gives 2, while "-3" or "abc" give Integer.MAX_VALUE.
        String sXML_Atr = WebUtils.getHTTPRequestParameter(req, "pn");
        if (sXML_Atr != null){
            Number n = Utils.string2Number(sXML_Atr);
            if(n == null || (pn = n.intValue()) < 0){
            	pn = Integer.MAX_VALUE;
            }
        }

        // An unknown session, or a page the session cannot supply, ends the request with an empty
        // response before any writer is opened.
        SessionIDInfor sto = SessionDealWith.getSessionIDInfor(sessionID);
        if (sto == null) return;

        ReportPage content = sto.getReportPage(pn);
        if (content == null) return;

        PrintWriter writer = WebUtils.createPrintWriter(res);

        int currentPage = content.getCurrentPageNumber();
        int totalPage = content.getTotalPages();
        //写页面刷新时须用到的参数
        int ownerIndex = sto.getPageOwnerIndex(content);
        // The script stores the current page, the total pages and the owner index on the client's
        // session object through a temporary FR._p, then deletes that temporary.
        Tag sct = new Tag("script").sub(new TextHtml("FR._p=FR.SessionMgr.get(\"" + sessionID + "\");" +
                "FR._p.currentPageIndex=" + currentPage + ";" +
                "FR._p.reportTotalPage=" + totalPage + ";" +
                "FR._p.ownerIndex=" + ownerIndex + ";" +
                "delete FR._p;"));
        sct.writeHtml(writer);

        //convert report page cell element
        Tag all = new Tag("div");
        Repository repository = new Repository(req, sto);
        //chooser
        ChooserSet cs = null;
        // No chooser set is passed; HTMLDoc writes the page cells into the div through a
        // PageCellWriter bound to this request's repository.
        HTMLDoc page = new HTMLDoc(content, new PageCellWriter(repository), cs, repository, all);
        page.convert();

        //for client browser types 0 and 1, the content is centered
        if (repository.getClientBrowser() == 0 ||
                repository.getClientBrowser() == 1) {
            all = new Tag("center").sub(all);
        }
        all.writeHtml(writer);

        //registry node.
        if(!registed){
            // When the registration check failed, a registration tag follows the page content.
            Tag registry =WebUtils.createRegistrationTag(req);
            registry.writeHtml(writer);
        }

        writer.flush();
        writer.close();
        // Logs the time from the start of conversion to the closed writer, in milliseconds.
        long t2 = System.currentTimeMillis();
        FRContext.getLogger().info("Finish convert reportpage to HTML tag. It takes " + (t2 - t1) + "ms");
    }
}
