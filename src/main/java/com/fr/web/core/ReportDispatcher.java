/*
 * Dispatches each HTTP request of the report server by its op parameter. An op that works on an
 * existing report session, given together with a sessionID, goes to dealWithSessionOp. No op, or
 * one of the opening ops, creates a session and then writes the report page or just the new id.
 * All other ops (attachments, class-path resources, the platform, login, server scripts and a few
 * configuration values) are answered without a session. The only state kept between requests is
 * the privilege configuration, cached in two static fields behind a synchronized reader; answers
 * go out through the writeText, writeJSON and writeBytes helpers at the end.
 */
package com.fr.web.core;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.XMLable;
import com.fr.base.core.html.Tag;
import com.fr.base.core.project.ProjectConstants;
import com.fr.base.dav.Env;
import com.fr.base.file.FaceManager;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.ui.DefaultLoginoutUI;
import com.fr.privilege.ui.LoginoutUI;
import com.fr.report.core.doc.PaintDoc;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.web.EmailManager;
import com.fr.web.face.FaceNode;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.core.FormException;
import com.fr.report.io.CSVExporter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.ImageExporter;
import com.fr.report.io.SWFExporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.WordExporter;
import com.fr.report.web.ui.IconManager;
import com.fr.web.OP;
import com.fr.web.ParameterConsts;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.CellHtmlWriter;
import com.fr.web.core.chwriter.FormCellWriter;
import com.fr.web.core.chwriter.WriteCellWriter;
import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.util.Utils;

import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

/**
 * Routes every request of the report server to its handler.
 */
public final class ReportDispatcher {

	/**
	 * The page the browser gets for a report.
	 */
	public static final String PAGE_TEMPLATE = "/com/fr/web/core/page.html";

	/**
	 * Every member is static, so no instance is ever made.
	 */
	private ReportDispatcher() {
	}

	/**
	 * Order matters here: an op counts as a session op only when both op and sessionID are
	 * present. So op=export without a sessionID skips the session branch and ends in the Unknown
	 * operation exception at the bottom, while a request with no op at all opens a new session.
	 */
	public static void dealWithRequest(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String op = WebUtils.getHTTPRequestParameter(req, ParameterConsts.OP);
		String sessionID = WebUtils.getHTTPRequestParameter(req, ParameterConsts.SESSION_ID);

		if (sessionID != null && op != null && isSessionOp(op)) {
			dealWithSessionOp(op, sessionID, req, res);
			return;
		}

		// A missing op, or an op that opens a view (write, form, emb or the bare session-id
		// request), always creates a new session, and none of these reaches the chain below.
		if (op == null || "write".equals(op) || "form".equals(op) || OP.EMB.equals(op)
				|| ParameterConsts.GET_SESSION_ID.equals(op)) {
			dealWithNewSession(op, req, res);
			return;
		}

		// Prefix tests and exact tests are mixed in this chain, and op is known to be non-null
		// here, so startsWith can be called directly.
		if (op.startsWith(OP.ATTACH__)) {
			dealWithAttach(op, req, res);
		} else if (OP.RESOURCE.equals(op)) {
			dealWithResource(req, res);
		} else if (op.startsWith(OP.LUCENE__)) {
			LuceneDealWith.dealWithRequest(req, res);
		} else if (OP.FS.equals(op)) {
			dealWithPlatform(req, res);
		} else if ("fs_tree".equals(op)) {
			// Answers the same JSON tree that dealWithPlatform renders into its page as the tree
			// value, but on its own.
			writeJSON(res, platformTree(req).toString());
		} else if (op.startsWith("auth_")) {
			dealWithAuthentication(op, req, res);
		} else if (OP.SERVERJS_.equals(op)) {
			dealWithServerJS(req, res);
		} else if (OP.DIALOG_ACROBAT_READER.equals(op)) {
			writeAcrobatReaderDialog(req, res);
		} else if (OP.PDF_GET_PDF_INSTALL_PATH.equals(op)) {
			// These three answer configuration values as plain text; writeText prints a null value
			// as an empty body.
			writeText(res, FRContext.getConfigManager().getPdfInstallPath());
		} else if (OP.FLASH_GET_FLASH_INSTALL_PATH.equals(op)) {
			writeText(res, FRContext.getConfigManager().getFlashInstallPath());
		} else if (OP.FLASH_GET_FLASH_PRINT_SETTING.equals(op)) {
			writeText(res, String.valueOf(FRContext.getConfigManager().isPopupFlashPrintSetting()));
		} else {
			throw new IllegalArgumentException("Unknown operation: " + op);
		}
	}

	/**
	 * Whether the operation works on the session named by the sessionID parameter.
	 */
	private static boolean isSessionOp(String op) {
		// Prefix tests cover whole families: page_, write__, present, parameter_ and server_print,
		// and the last also catches server_printers. An op that matches here but has no branch in
		// dealWithSessionOp ends in its Unknown operation exception.
		return op.startsWith(OP.PAGE_) || op.startsWith(OP.WRITE__) || op.startsWith("present")
				|| op.startsWith("parameter_") || op.startsWith("server_print")
				|| OP.WIDGET.equals(op) || OP.EXPORT.equals(op) || OP.EMAIL.equals(op)
				|| OP.FR_PDF_PRINT.equals(op) || OP.FR_CHECK_PDF_PRINT.equals(op)
				|| OP.FLASH_GET_PAGE_COUNT.equals(op) || OP.FLASH_PRINT.equals(op) || OP.PNG_PRINT.equals(op)
				|| OP.CLOSE_SESSION_ID.equals(op);
	}

	/////////////////////////////////////////////////////////////////////////
	/////////////////////////// new sessions ////////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	private static void dealWithNewSession(String op, HttpServletRequest req, HttpServletResponse res) throws Exception {
		String reportlet = WebUtils.getHTTPRequestParameter(req, ParameterConsts.REPORTLET);
		String reportlets = WebUtils.getHTTPRequestParameter(req, ParameterConsts.REPORTLETS);
		// An id alone is wanted either when op itself says so or when a getSessionID parameter is
		// present with any value, even together with op=write or op=form.
		boolean getSessionID = ParameterConsts.GET_SESSION_ID.equals(op)
				|| req.getParameter(ParameterConsts.GET_SESSION_ID) != null;

		// The frame page is written only when no id is asked for. With reportlets but a
		// getSessionID request, reportlet is still null, so the blank check below throws.
		if (reportlet == null && reportlets != null && !getSessionID) {
			writeMultiReportletPage(reportlets, req, res);
			return;
		}
		if (StringUtils.isBlank(reportlet)) {
			throw new IllegalArgumentException("No reportlet is given.");
		}

		// PAGE is the default, and only write and form change it, so op=emb opens in page view.
		// For example, op=form gives FORM.
		ShowWorkBookPolicy policy = ShowWorkBookPolicy.PAGE;
		if ("write".equals(op)) {
			policy = ShowWorkBookPolicy.WRITE;
		} else if ("form".equals(op)) {
			policy = ShowWorkBookPolicy.FORM;
		}

		// An embedded template is generated together with its policy, while a reportlet is
		// generated from its path alone.
		SessionIDInfor.Gen gen;
		if (OP.EMB.equals(op)) {
			gen = new SessionIDInfor.EmbeddedTpl(reportlet, policy);
		} else {
			gen = new SessionIDInfor.ReportletPath(reportlet);
		}
		// From here on the id is known to SessionDealWith.getSessionIDInfor, which the report page
		// and every later session op use to find this session.
		String id = SessionDealWith.generateSessionID(req, gen, null, policy);

		if (getSessionID) {
			writeText(res, id);
			return;
		}
		writeReportPage(id, req, res);
	}

	/**
	 * Renders page.html with the values that the session supplies for its page template, which
	 * binds the browser page to this session id. It is called right after the id was generated.
	 */
	private static void writeReportPage(String sessionID, HttpServletRequest req, HttpServletResponse res) throws Exception {
		SessionIDInfor sto = SessionDealWith.getSessionIDInfor(sessionID);
		Map map = sto.context4PageTpl(req);
		String tpl = TemplateUtils.readTemplate2String(PAGE_TEMPLATE, "UTF-8");
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(TemplateUtils.render(tpl, map));
		writer.flush();
	}

	/**
	 * "({reportlet:a.cpt,p:1},{reportlet:b.cpt})": one frame for each report.
	 */
	private static void writeMultiReportletPage(String reportlets, HttpServletRequest req, HttpServletResponse res) throws Exception {
		List urls = new ArrayList();
		String servletURL = WebUtils.createServletURL(req);
		// The list is split into its parts while they are still encoded, as ViewReportletDef writes
		// them, so that a comma in a value stays in it; a list encoded as a whole is split decoded.
		String encoded = encodedQueryValue(req, ParameterConsts.REPORTLETS);
		// A '{' in the raw query value means the braces were sent unencoded and only the parts
		// inside are encoded. When the whole list was encoded, '{' appears as %7B, no brace is
		// found, and the decoded value is split instead.
		boolean encodedParts = encoded != null && encoded.indexOf('{') >= 0;
		String s = (encodedParts ? encoded : reportlets).trim();
		int i = 0;
		// Each {...} group becomes one URL, and text between groups, such as the outer parentheses
		// and commas, is passed over. A group without a closing brace ends the loop, so that group
		// is dropped.
		while ((i = s.indexOf('{', i)) >= 0) {
			int end = s.indexOf('}', i);
			if (end < 0) {
				break;
			}
			// Pairs are split on every comma, and each pair on its first colon. A pair with no
			// colon, or with the colon at index 0 (an empty name), is skipped.
			String[] pairs = s.substring(i + 1, end).split(",");
			StringBuffer url = new StringBuffer(servletURL).append('?');
			// Example: the group {reportlet:a.cpt,p:1} gives servletURL?reportlet=a.cpt&p=1.
			for (int j = 0; j < pairs.length; j++) {
				int colon = pairs[j].indexOf(':');
				if (colon <= 0) {
					continue;
				}
				// The separator goes by index, so it is placed before every pair after the first
				// of the group.
				if (j > 0) {
					url.append('&');
				}
				String name = pairs[j].substring(0, colon).trim();
				String value = pairs[j].substring(colon + 1).trim();
				// Parts that are still encoded are copied as they are; decoded parts are encoded
				// here so that the URL stays well formed.
				url.append(encodedParts ? name : CodeUtils.encodeURIComponent(name)).append('=')
						.append(encodedParts ? value : CodeUtils.encodeURIComponent(value));
			}
			urls.add(url.toString());
			i = end + 1;
		}
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.println("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset="
				+ FRContext.getConfigManager().getServerCharset() + "\"/><title>"
				+ CodeUtils.htmlEncode(Inter.getLocText("Reportlet")) + "</title></head><body style=\"margin:0\">");
		// The frames share the height equally, and integer division rounds down: three reports
		// give 33% each. The Math.max keeps the divisor at least 1.
		for (int k = 0; k < urls.size(); k++) {
			// The URL is HTML-encoded because it goes into an attribute, so each & becomes &amp;,
			// which the browser reads back as &.
			writer.println("<iframe src=\"" + CodeUtils.htmlEncode((String) urls.get(k))
					+ "\" style=\"width:100%;height:" + (100 / Math.max(1, urls.size())) + "%;border:0\" frameborder=\"0\"></iframe>");
		}
		writer.println("</body></html>");
		writer.flush();
	}

	/**
	 * The value of the parameter as it stands in the query string, not yet decoded, or null.
	 */
	private static String encodedQueryValue(HttpServletRequest req, String name) {
		// Pairs are split on '&' and matched by the exact prefix name plus '=', so the first
		// occurrence wins. A parameter whose name only begins with this name is not matched,
		// because the '=' is part of the test. A request with no query string gives null.
		String query = req.getQueryString();
		String[] pairs = query == null ? new String[0] : query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].startsWith(name + "=")) {
				// Example: reportlets=%7Ba%7D gives %7Ba%7D, still encoded.
				return pairs[i].substring(name.length() + 1);
			}
		}
		return null;
	}

	/////////////////////////////////////////////////////////////////////////
	///////////////////////// session operations ////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	private static void dealWithSessionOp(String op, String sessionID, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Closing does not need the session to be alive, and its answer has an empty body.
		if (OP.CLOSE_SESSION_ID.equals(op)) {
			SessionDealWith.closeSession(sessionID);
			return;
		}
		SessionIDInfor sto = SessionDealWith.getSessionIDInfor(sessionID);
		// An unknown or timed-out id has no SessionIDInfor. Page ops get an empty answer, and
		// every other op throws.
		if (sto == null) {
			if (op.startsWith(OP.PAGE_)) {
				// an empty page answer, as PageDealWith gives
				return;
			}
			throw new IllegalStateException("The session " + sessionID + " has timed out.");
		}
		// The session is renewed before any handler runs, so every session op counts as activity,
		// read-only ones such as the page count included.
		sto.renew();

		if (op.startsWith(OP.PAGE_)) {
			PageDealWith.dealWithRequest(op, sessionID, req, res);
		} else if (OP.WIDGET.equals(op)) {
			sto.widget(req, res);
		} else if (op.startsWith("present")) {
			sto.present(req, res);
		} else if ("parameter_panel".equals(op)) {
			writeJSON(res, sto.config4ParameterPanel(req).toString());
		} else if ("parameter_apply".equals(op)) {
			// Applying new parameters clears the page iterator so that the pages are computed
			// again from them. The empty JSON object only acknowledges the request.
			sto.applySessionIDInforParameters(req);
			sto.clearPageIterator();
			writeJSON(res, "{}");
		} else if (op.startsWith(OP.WRITE__)) {
			dealWithWriteOp(op, sto, req, res);
		} else if (OP.EXPORT.equals(op)) {
			export(sto, req, res);
		} else if (OP.FR_PDF_PRINT.equals(op)) {
			pdfPrint(sto, req, res);
		} else if (OP.FR_CHECK_PDF_PRINT.equals(op)) {
			writeText(res, String.valueOf(sto.isGenPDF4Print()));
		} else if (OP.EMAIL.equals(op)) {
			writeJSON(res, email(sto, req).toString());
		} else if ("server_printers".equals(op)) {
			// The printer names go into a JSON array, for example ["P1","P2"].
			writeJSON(res, new JSONArray(Arrays.asList(sto.getServerPrinterNames())).toString());
		} else if ("server_print".equals(op)) {
			writeJSON(res, serverPrint(sto, req).toString());
		} else if (OP.FLASH_GET_PAGE_COUNT.equals(op)) {
			writeText(res, String.valueOf(sto.allPages().length));
		} else if (OP.FLASH_PRINT.equals(op)) {
			// Flash and PNG printing send the whole book with a null file name, so exportWith sets
			// no attachment header for them.
			exportWith(sto, res, new SWFExporter(), "application/x-shockwave-flash", null);
		} else if (OP.PNG_PRINT.equals(op)) {
			ImageExporter png = new ImageExporter();
			png.setSuffix("png");
			exportWith(sto, res, png, "image/png", null);
		} else {
			throw new IllegalArgumentException("Unknown operation: " + op);
		}
	}

	/**
	 * The requests of the write and form views.
	 */
	private static void dealWithWriteOp(String op, SessionIDInfor sto, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// the shown workbook must exist before a value is changed
		sto.getReport2Show(0);
		// Verify and submit both apply the posted values first, so they check or save what the
		// user currently sees rather than the state before the last edit.
		if ("write_content".equals(op)) {
			writeWriteContent(sto, req, res);
		} else if ("write_modify".equals(op)) {
			modify(sto, req);
			writeJSON(res, "{}");
		} else if ("write_verify".equals(op)) {
			modify(sto, req);
			sto.checkValueVerify(req, res);
		} else if ("write_submit".equals(op)) {
			modify(sto, req);
			writeJSON(res, submit(sto, req).toString());
		} else if ("write_import".equals(op)) {
			// Import, append, delete and undelete each write their own answer to res.
			sto.importExcelData(req, res);
		} else if ("write_append".equals(op)) {
			sto.smartInsertRecord(req, res);
		} else if ("write_delete".equals(op)) {
			sto.smartDeleteRecord(req, res);
		} else if ("write_undelete".equals(op)) {
			sto.smartUnDeleteRecord(req, res);
		} else {
			throw new IllegalArgumentException("Unknown operation: " + op);
		}
	}

	/**
	 * Every report of the shown workbook as a table of cells with their editors.
	 */
	private static void writeWriteContent(SessionIDInfor sto, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// One Repository serves every sheet of this answer. FORM policy picks FormCellWriter, and
		// any other policy picks WriteCellWriter. Note that the two constructors take the report
		// index and the repository in opposite order.
		Repository repo = new Repository(req, sto);
		boolean isForm = sto.policy == ShowWorkBookPolicy.FORM;
		boolean registered = isRegistered(req);
		PrintWriter writer = WebUtils.createPrintWriter(res);
		int count = sto.getReportCount();
		for (int i = 0; i < count; i++) {
			Report report = sto.getReport2Show(i);
			CellHtmlWriter cellWriter = isForm ? (CellHtmlWriter) new FormCellWriter(repo, i) : new WriteCellWriter(i, repo);
			// Each report becomes a div that carries its index and its name, and the sheets are
			// written one after another to the same writer.
			Tag sheet = new Tag("div").cls("fr-sheet").attr("reportIndex", String.valueOf(i))
					.attr("reportName", sto.getReportName(i));
			sheet.sub(HTMLWriterUtils.writeJSReport(report, i, cellWriter, repo));
			sheet.writeHtml(writer);
		}
		// The registration tag comes once, after all the sheets.
		if (!registered) {
			WebUtils.createRegistrationTag(req).writeHtml(writer);
		}
		writer.flush();
	}

	/**
	 * Only the value 0 that the servlet stores after a valid licence check counts as registered.
	 */
	private static boolean isRegistered(HttpServletRequest req) {
		// Reaches the servlet context through req.getSession(), which creates an HTTP session when
		// none exists. A missing attribute, a value that is not a Long, or any nonzero Long all
		// count as unregistered.
		Object initTime = req.getSession().getServletContext().getAttribute("__initTime_");
		return initTime instanceof Long && ((Long) initTime).longValue() == 0L;
	}

	/**
	 * Puts the posted values (the reportXML parameter) into the shown workbook.
	 */
	private static void modify(SessionIDInfor sto, HttpServletRequest req) throws Exception {
		// A blank or absent reportXML changes nothing, so verify and submit then work on the
		// values already held in the session.
		String xml = req.getParameter(ParameterConsts.REPORT_XML);
		if (StringUtils.isNotBlank(xml)) {
			sto.modifyCellElementValue(xml);
		}
	}

	/**
	 * Verifies, then submits: {success:true,count} or {success:false,verify:[...]} or
	 * {success:false,message}.
	 */
	private static JSONObject submit(SessionIDInfor sto, HttpServletRequest req) throws Exception {
		JSONObject jo = new JSONObject();
		// checkValueVerify writes its result to a response. A TextResponse captures that text so
		// it can be read here instead of going to the client.
		TextResponse verify = new TextResponse();
		sto.checkValueVerify(req, verify);
		// Any text that is not blank is taken as failed checks and parsed as a JSON array. An
		// empty answer means every check passed.
		String failed = verify.getText().trim();
		if (failed.length() > 0) {
			jo.put("success", false);
			jo.put("verify", new JSONArray(failed));
			return jo;
		}
		try {
			// A FormException is logged and its message returned with success false. Any other
			// exception passes on to the caller.
			int count = sto.submit();
			jo.put("success", true);
			jo.put("count", count);
		} catch (FormException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			jo.put("success", false);
			jo.put("message", e.getMessage());
		}
		return jo;
	}

	/**
	 * A response whose written text is kept.
	 */
	private static class TextResponse extends HttpServletResponseWrapper {
		/**
		 * Text written through getWriter is collected in memory and read back by getText.
		 */
		private StringWriter text = new StringWriter();
		private PrintWriter writer = new PrintWriter(text);

		TextResponse() {
			// The wrapped response is a proxy that does nothing: methods returning boolean, int or
			// long give false or 0, and every other method gives null. Only getWriter is
			// overridden, so headers set on this response are dropped and getOutputStream gives
			// null.
			super((HttpServletResponse) Proxy.newProxyInstance(
					ReportDispatcher.class.getClassLoader(), new Class[]{HttpServletResponse.class},
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) {
							Class t = method.getReturnType();
							if (t == boolean.class) {
								return Boolean.FALSE;
							} else if (t == int.class) {
								return new Integer(0);
							} else if (t == long.class) {
								return new Long(0);
							}
							return null;
						}
					}));
		}

		public PrintWriter getWriter() {
			return writer;
		}

		String getText() {
			// The PrintWriter is flushed first so that the StringWriter holds everything written
			// so far.
			writer.flush();
			return text.toString();
		}
	}

	/**
	 * format pdf, excel (extype page, simple, sheet or ldpage), csv or word, as a download.
	 */
	private static void export(SessionIDInfor sto, HttpServletRequest req, HttpServletResponse res) throws Exception {
		String format = WebUtils.getHTTPRequestParameter(req, "format");
		// Without a format the answer is PDF. The format is lower-cased, so EXCEL also works. The
		// reportlet title becomes the file name, with an extension added for each format.
		format = format == null ? "pdf" : format.toLowerCase();
		String fileName = sto.getReportletTitle();
		if ("pdf".equals(format)) {
			exportWith(sto, res, new PDFExporter(), "application/pdf", fileName + ".pdf");
		} else if ("csv".equals(format)) {
			exportWith(sto, res, new CSVExporter(), "text/csv", fileName + ".csv");
		} else if ("excel".equals(format)) {
			String extype = WebUtils.getHTTPRequestParameter(req, "extype");
			Exporter excel = new ExcelExporter();
			// Only extype page or ldpage change the Excel export; any other extype, or none, uses
			// the plain ExcelExporter.
			if ("page".equals(extype) || "ldpage".equals(extype)) {
				// the pages of the shown book, each on a sheet of its own
				excel = new ExcelExporter() {
					public void export(OutputStream out, WorkBook workBook) throws Exception {
						// Calls the overload that takes the workbook's page iterator, so the
						// export is built from pages rather than from the sheets of the book.
						export(out, workBook.generateReportPageIterator());
					}
				};
			}
			exportWith(sto, res, excel, "application/vnd.ms-excel", fileName + ".xls");
		} else if ("word".equals(format)) {
			exportWith(sto, res, new WordExporter(), "application/msword", fileName + ".doc");
		} else {
			throw new IllegalArgumentException("Unknown export format: " + format);
		}
	}

	private static void pdfPrint(SessionIDInfor sto, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The print flag is on only while this export runs. The finally turns it off even when the
		// export fails, so the check op and later exports do not see it set.
		sto.setGenPDF4Print(true);
		try {
			exportWith(sto, res, new PDFExporter(true), "application/pdf", null);
		} finally {
			sto.setGenPDF4Print(false);
		}
	}

	/**
	 * The whole export is built in memory first. The length header is therefore exact, and an
	 * exporter that fails leaves the response untouched. exportToExcel takes whichever exporter is
	 * passed, not only Excel.
	 */
	private static void exportWith(SessionIDInfor sto, HttpServletResponse res, Exporter exporter,
			String contentType, String fileName) throws Exception {
		// builds the shown workbook when it is not there yet
		sto.getReport2Show(0);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		sto.exportToExcel(buffer, exporter);
		res.setContentType(contentType);
		if (fileName != null) {
			// Two file names are sent: filename holds the ASCII form from asciiFileName, and
			// filename* holds the full name percent-encoded as UTF-8. For example, the title Sales
			// Q1 gives filename="Sales Q1.pdf".
			res.setHeader("Content-Disposition", "attachment; filename=\"" + asciiFileName(fileName)
					+ "\"; filename*=UTF-8''" + CodeUtils.encodeURIComponent(fileName));
		}
		res.setContentLength(buffer.size());
		OutputStream out = res.getOutputStream();
		buffer.writeTo(out);
		out.flush();
	}

	/**
	 * Keeps printable ASCII from 32 to 126, except '"' and '\', which would end or escape the
	 * quoted header value; every other character becomes '_'. Example: a title of two non-ASCII
	 * characters gives __.pdf.
	 */
	private static String asciiFileName(String name) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			sb.append(c < 32 || c > 126 || c == '"' || c == '\\' ? '_' : c);
		}
		return sb.toString();
	}

	/////////////////////////////////////////////////////////////////////////
	//////////////////////// without a session //////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	/**
	 * attach_image: the stacked toolbar image, one icon, or an attachment; attach_css: the icon
	 * classes.
	 */
	private static void dealWithAttach(String op, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// attach_css needs no id. Any other attach op without an id gets a 404.
		String id = WebUtils.getHTTPRequestParameter(req, "id");
		IconManager im = FRContext.getWidgetManager().getIconManager();
		String servletURL = WebUtils.createServletURL(req);
		if ("attach_css".equals(op)) {
			// builds the classes for this server's URL
			im.getCssInfo(IconManager.FIRST.getName(), servletURL);
			// The user agent is passed to getCssFile, as an empty string when the header is
			// absent.
			String ua = req.getHeader("user-agent");
			writeBytes(res, "text/css", im.getCssFile(servletURL, ua == null ? "" : ua));
			return;
		}
		if (id == null) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// toolbar-image.png is the single image that holds all icons, and getCssInfo is called
		// first for it, just as for the CSS.
		if ("toolbar-image.png".equals(id)) {
			im.getCssInfo(IconManager.FIRST.getName(), servletURL);
			writeBytes(res, "image/png", im.getAllInOneImage());
		} else if (id.startsWith(IconManager.ICONRESOURCE)) {
			writeBytes(res, "image/png", im.getIconImage4Web(id));
		} else {
			// Any other id is looked up as an attachment. Its image is always sent re-encoded as
			// PNG, and a missing attachment or image gives a 404.
			Attachment attachment = AttachmentDealWith.getAttachment(id);
			if (attachment == null || attachment.getImage() == null) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			BaseUtils.writeImage(attachment.getImage(), "png", out);
			writeBytes(res, "image/png", out.toByteArray());
		}
	}

	/**
	 * A path has to begin with one of these roots, including the trailing slash, to be served.
	 */
	private static final String[] RESOURCE_ROOTS = {"/com/fr/web/", "/META-INF/resources/webjars/"};

	/**
	 * Scripts, styles and images from the class path, under the web folders only.
	 */
	private static void dealWithResource(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String path = WebUtils.getHTTPRequestParameter(req, "resource");
		// '..' and backslashes are refused before the prefix test, because a path such as
		// /com/fr/web/../x would pass that test and then leave the root.
		if (path == null || path.indexOf("..") >= 0 || path.indexOf('\\') >= 0) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		boolean allowed = false;
		for (int i = 0; i < RESOURCE_ROOTS.length; i++) {
			// One matching root is enough.
			allowed |= path.startsWith(RESOURCE_ROOTS[i]);
		}
		// Only the types that contentType knows are served. Any other extension, such as .class or
		// .xml, gives the same 404 as a missing file.
		String type = contentType(path);
		InputStream in = allowed && type != null ? ReportDispatcher.class.getResourceAsStream(path) : null;
		if (in == null) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		writeBytes(res, type, readAll(in));
	}

	/**
	 * The suffix is tested in lower case, so .PNG also matches. Text types declare UTF-8, and an
	 * unknown suffix gives null.
	 */
	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".js")) {
			return "text/javascript;charset=UTF-8";
		} else if (p.endsWith(".css")) {
			return "text/css;charset=UTF-8";
		} else if (p.endsWith(".png")) {
			return "image/png";
		} else if (p.endsWith(".gif")) {
			return "image/gif";
		} else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (p.endsWith(".html") || p.endsWith(".htm")) {
			return "text/html;charset=UTF-8";
		}
		return null;
	}

	private static void writeAcrobatReaderDialog(HttpServletRequest req, HttpServletResponse res) throws IOException {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// The configured install path is shown as a link only when it is set, and it is
		// HTML-encoded both in the href and in the link text.
		String path = FRContext.getConfigManager().getPdfInstallPath();
		writer.println("<div class=\"fr-dialog\" style=\"padding:10px;font:13px sans-serif\">");
		writer.println("<p>A PDF reader is needed to print this report.</p>");
		if (StringUtils.isNotBlank(path)) {
			writer.println("<p><a href=\"" + CodeUtils.htmlEncode(path) + "\" target=\"_blank\">"
					+ CodeUtils.htmlEncode(path) + "</a></p>");
		}
		writer.println("</div>");
		writer.flush();
	}

	/////////////////////////////////////////////////////////////////////////
	/////////////////////// platform, login, scripts ////////////////////////
	/////////////////////////////////////////////////////////////////////////

	/**
	 * A class that op=serverjs_&amp;class=... may run: its result is the answer.
	 */
	public static interface ServerProcessor {
		/**
		 * Instances are created with newInstance, so an implementation needs a public no-argument
		 * constructor. A JSONObject or JSONArray result is written as JSON, a null result as empty
		 * text, and anything else through toString.
		 */
		public Object process(HttpServletRequest req) throws Exception;
	}

	/**
	 * The login page and the authentication providers of privilege.xml.
	 */
	private static class PrivilegeConfig implements XMLReadable {
		/**
		 * Without a login UI element in the file, the default UI stays in place. providers holds
		 * the AuthenticationProvider objects in file order.
		 */
		private LoginoutUI loginoutUI = new DefaultLoginoutUI();
		private List providers = new ArrayList();

		/**
		 * Only child nodes are handled, and tags not listed here are ignored. A later login UI
		 * element replaces the earlier one, while each provider is appended to the list.
		 */
		public void readXML(XMLableReader reader) {
			if (!reader.isChildNode()) {
				return;
			}
			String tag = reader.getTagName();
			if (DefaultLoginoutUI.XML_TAG.equals(tag)) {
				DefaultLoginoutUI ui = new DefaultLoginoutUI();
				reader.readXMLObject(ui);
				loginoutUI = ui;
			} else if ("LoginoutUI".equals(tag)) {
				// A generic LoginoutUI element is used only if the object read is a LoginoutUI;
				// otherwise the previous UI stays.
				XMLable ui = ReportXMLUtils.readXMLable(reader);
				if (ui instanceof LoginoutUI) {
					loginoutUI = (LoginoutUI) ui;
				}
			} else if (AuthenticationProvider.XML_TAG.equals(tag)) {
				XMLable ap = ReportXMLUtils.readXMLable(reader);
				if (ap instanceof AuthenticationProvider) {
					providers.add(ap);
				}
			}
		}
	}

	/**
	 * The Env that privilegeConfig was read for. Both fields are set together inside the
	 * synchronized reader.
	 */
	private static Env privilegeEnv;
	private static PrivilegeConfig privilegeConfig;

	/**
	 * privilege.xml, read once for each Env as FRContext keeps config.xml, so that the providers and
	 * their user caches live across requests.
	 */
	private static synchronized PrivilegeConfig readPrivilegeConfig() throws Exception {
		Env env = FRContext.getCurrentEnv();
		// The Env is compared by identity, so another Env object causes a fresh read even when it
		// points at the same files.
		if (privilegeConfig != null && privilegeEnv == env) {
			return privilegeConfig;
		}
		PrivilegeConfig config = new PrivilegeConfig();
		// When there is no privilege.xml, the config stays empty: the default login UI and no
		// providers, so the platform needs no login.
		InputStream in = env.readResource(ProjectConstants.Privilege_Name);
		if (in != null) {
			try {
				XMLableReader reader = XMLableReader.createXMLableReader(new InputStreamReader(in, "UTF-8"));
				// A file with no root tag also leaves the config empty.
				if (reader.getTagName() != null) {
					reader.readXMLObject(config);
				}
			} finally {
				in.close();
			}
		}
		// The cache is set only after a complete read. An exception while reading leaves the
		// previous cache as it was, and the next call tries again.
		privilegeEnv = env;
		privilegeConfig = config;
		return config;
	}

	/**
	 * The authentication of the user when a provider accepts the name and password, else null.
	 */
	private static Authentication login(PrivilegeConfig config, String name, String password) {
		// A blank name or a null password is refused at once; an empty password is still tried.
		if (StringUtils.isBlank(name) || password == null) {
			return null;
		}
		// Providers are tried in file order, and the first one that supports name-and-password
		// authentication and accepts it wins. Each provider gets a fresh Authentication object.
		for (int i = 0; i < config.providers.size(); i++) {
			AuthenticationProvider provider = (AuthenticationProvider) config.providers.get(i);
			Authentication auth = new UsernamePasswordAuthentication(name, password);
			if (!provider.supports(auth.getClass())) {
				continue;
			}
			try {
				if (provider.authenticate(auth) && auth.isAuthenticated()) {
					return auth;
				}
			} catch (Exception e) {
				FRContext.getLogger().info("Login of " + name + " refused: " + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * auth_loginui: the login page; auth_login: checks the posted name and password and keeps
	 * the user in the HTTP session; auth_logout: forgets the user.
	 */
	private static void dealWithAuthentication(String op, HttpServletRequest req, HttpServletResponse res) throws Exception {
		PrivilegeConfig config = readPrivilegeConfig();
		if ("auth_loginui".equals(op)) {
			Map map = WebUtils.createTemplateMap(req);
			map.put("charset", FRContext.getConfigManager().getServerCharset());
			PrintWriter writer = WebUtils.createPrintWriter(res);
			writer.print(TemplateUtils.render(TemplateUtils.readTemplate2String(LOGIN_TEMPLATE, "UTF-8"), map));
			writer.flush();
		} else if ("auth_login".equals(op)) {
			// The name comes through getHTTPRequestParameter, while the password is read with the
			// plain getParameter.
			String name = WebUtils.getHTTPRequestParameter(req, "fr_username");
			Authentication auth = login(config, name, req.getParameter("fr_password"));
			// The session is created even when the login fails, so the failure branch can clear a
			// user logged in before.
			HttpSession session = req.getSession(true);
			JSONObject jo = new JSONObject();
			if (auth != null) {
				// a new id for the logged-in session, so an id known before the login does not log in
				req.changeSessionId();
				// The session object obtained above is still the same session after its id
				// changes, so the attribute is set on it.
				session.setAttribute(Repository.AUTHENTICATION_KEY, auth);
				// An original URL stored earlier in the session is used once and then removed.
				// Without one, the answer points to the platform page.
				Object url = session.getAttribute(WebUtils.ORIGINAL_URL);
				session.removeAttribute(WebUtils.ORIGINAL_URL);
				jo.put("success", true);
				jo.put("url", url == null ? WebUtils.createServletURL(req) + "?op=fs" : url);
			} else {
				// A failed login also removes any user already kept in this session.
				session.removeAttribute(Repository.AUTHENTICATION_KEY);
				jo.put("success", false);
				jo.put("message", "The user name or the password is wrong.");
			}
			writeJSON(res, jo.toString());
		} else if ("auth_logout".equals(op)) {
			// getSession(false) means a logout without a session does not create one.
			HttpSession session = req.getSession(false);
			if (session != null) {
				session.removeAttribute(Repository.AUTHENTICATION_KEY);
			}
			// Only the default UI with its default logout type redirects to the platform; any
			// other UI does its own redirect.
			if (config.loginoutUI instanceof DefaultLoginoutUI
					&& ((DefaultLoginoutUI) config.loginoutUI).getLogoutUIType() == DefaultLoginoutUI.TYPE_DEFAULT) {
				// the default page after a logout is the platform, which asks for a login again
				res.sendRedirect(WebUtils.createServletURL(req) + "?op=" + OP.FS);
			} else {
				config.loginoutUI.redirect2LogoutUI(req, res);
			}
		} else {
			throw new IllegalArgumentException("Unknown operation: " + op);
		}
	}

	public static final String LOGIN_TEMPLATE = "/com/fr/web/core/login.html";
	public static final String PLATFORM_TEMPLATE = "/com/fr/web/core/fs.html";

	/**
	 * The platform page: the tree of face.xml and a frame for the reports. A user must log in
	 * first when privilege.xml names a provider.
	 */
	private static void dealWithPlatform(HttpServletRequest req, HttpServletResponse res) throws Exception {
		PrivilegeConfig config = readPrivilegeConfig();
		Authentication auth = new Repository(req, null).getCurrentAuthentication();
		// With no providers, everyone sees the platform and the user shown is empty. With
		// providers, a request without an authentication goes to the login UI.
		if (!config.providers.isEmpty() && auth == null) {
			config.loginoutUI.redirect2LoginUI(req, res);
			return;
		}
		Map map = WebUtils.createTemplateMap(req);
		map.put("charset", FRContext.getConfigManager().getServerCharset());
		map.put("tree", platformTree(req).toString());
		// The principal is HTML-encoded because it goes into the page.
		map.put("user", auth == null ? "" : CodeUtils.htmlEncode(String.valueOf(auth.getPrincipal())));
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(TemplateUtils.render(TemplateUtils.readTemplate2String(PLATFORM_TEMPLATE, "UTF-8"), map));
		writer.flush();
	}

	/**
	 * The root nodes of face.xml as JSON; nodes the user may not see are left out.
	 */
	private static JSONArray platformTree(HttpServletRequest req) throws Exception {
		JSONArray ja = new JSONArray();
		// face.xml is read and parsed on every call; when it is missing, the answer is an empty
		// array.
		InputStream in = FRContext.getCurrentEnv().readResource(ProjectConstants.Face_Name);
		if (in == null) {
			return ja;
		}
		FaceManager faceManager = new FaceManager();
		faceManager.readInputStreamXML(in);
		List roots = faceManager.getRootNodeList();
		Authentication auth = new Repository(req, null).getCurrentAuthentication();
		for (int i = 0; i < roots.size(); i++) {
			// toJSONConfig gets the request, the user's authentication (null when nobody is logged
			// in), an empty prefix and a position starting at 1.
			JSONObject jo = ((FaceNode) roots.get(i)).toJSONConfig(req, auth, faceManager, "", i + 1);
			if (jo != null) {
				ja.put(jo);
			}
		}
		return ja;
	}

	/**
	 * Runs the ServerProcessor named by the class parameter and answers its result.
	 */
	private static void dealWithServerJS(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String className = WebUtils.getHTTPRequestParameter(req, "class");
		if (StringUtils.isBlank(className)) {
			throw new IllegalArgumentException("No class is given.");
		}
		// The class is loaded by name through FRCoreContext. One that is not a ServerProcessor is
		// refused before any instance exists, so its constructor never runs.
		Class cls = FRCoreContext.classForName(className);
		if (!ServerProcessor.class.isAssignableFrom(cls)) {
			throw new IllegalArgumentException(className + " is not a server script processor.");
		}
		// A new instance is created for each request, so a processor keeps no state between calls.
		Object result = ((ServerProcessor) cls.newInstance()).process(req);
		if (result instanceof JSONObject || result instanceof JSONArray) {
			writeJSON(res, result.toString());
		} else {
			writeText(res, result == null ? "" : result.toString());
		}
	}

	/////////////////////////////////////////////////////////////////////////
	////////////////////////// e-mail and printing //////////////////////////
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Sends the shown report as a PDF to the address "to" through the SMTP server of the
	 * EmailManager ("host" or "host:port").
	 */
	private static JSONObject email(SessionIDInfor sto, HttpServletRequest req) throws Exception {
		JSONObject jo = new JSONObject();
		EmailManager em = sto.getEmailManager();
		String to = WebUtils.getHTTPRequestParameter(req, "to");
		// The mail server is checked first and then the address. Either failure answers success
		// false without building the PDF.
		if (em == null || StringUtils.isBlank(em.getMailHost())) {
			jo.put("success", false);
			jo.put("message", "No mail server is set.");
			return jo;
		}
		if (StringUtils.isBlank(to)) {
			jo.put("success", false);
			jo.put("message", "No address is given.");
			return jo;
		}
		// The PDF is built in memory before any mail work, so an export failure throws before a
		// connection is made.
		sto.getReport2Show(0);
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		sto.exportToExcel(pdf, new PDFExporter());

		String host = em.getMailHost().trim();
		String port = null;
		// The last colon splits host and port: host:587 gives host and 587. With no colon, no port
		// is set. A colon at index 0 leaves the value as the host.
		int colon = host.lastIndexOf(':');
		if (colon > 0) {
			port = host.substring(colon + 1);
			host = host.substring(0, colon);
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		if (port != null) {
			props.put("mail.smtp.port", port);
		}
		// SMTP authentication is turned on only when a user is configured, and that user and
		// password are then given to connect.
		boolean auth = StringUtils.isNotBlank(em.getUser());
		props.put("mail.smtp.auth", String.valueOf(auth));
		Session session = Session.getInstance(props);
		MimeMessage msg = new MimeMessage(session);
		// The sender falls back to the user name; when neither is set, no From header is added.
		String from = StringUtils.isNotBlank(em.getFromEmailAddress()) ? em.getFromEmailAddress() : em.getUser();
		if (StringUtils.isNotBlank(from)) {
			msg.setFrom(new InternetAddress(from));
		}
		// InternetAddress.parse accepts a comma-separated list, so several addresses can be given
		// in to.
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		String title = sto.getReportletTitle();
		msg.setSubject(title, "UTF-8");
		MimeMultipart multipart = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText("The report " + title + " is attached.", "UTF-8");
		multipart.addBodyPart(text);
		MimeBodyPart attachment = new MimeBodyPart();
		attachment.setDataHandler(new DataHandler(
				new ByteArrayDataSource(pdf.toByteArray(), "application/pdf")));
		attachment.setFileName(title + ".pdf");
		multipart.addBodyPart(attachment);
		msg.setContent(multipart);
		msg.saveChanges();
		// The transport is closed in the finally after both success and failure. Only a
		// MessagingException becomes a failure answer; other exceptions pass to the caller.
		Transport transport = session.getTransport("smtp");
		try {
			if (auth) {
				transport.connect(em.getUser(), em.getPassword());
			} else {
				transport.connect();
			}
			transport.sendMessage(msg, msg.getAllRecipients());
		} catch (MessagingException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			jo.put("success", false);
			jo.put("message", "The mail could not be sent: " + e.getMessage());
			return jo;
		} finally {
			transport.close();
		}
		jo.put("success", true);
		jo.put("message", "The report was sent to " + to + ".");
		return jo;
	}

	/**
	 * Prints every page of the shown report on the server printer of the given name (or alias).
	 */
	private static JSONObject serverPrint(SessionIDInfor sto, HttpServletRequest req) throws Exception {
		JSONObject jo = new JSONObject();
		String name = WebUtils.getHTTPRequestParameter(req, "printer");
		// The printer parameter is first looked up as an alias in the configured map. A String
		// value found there replaces it; otherwise the name is used as given.
		Object alias = name == null || FRContext.getConfigManager().getPrinterAliasListMap() == null ? null
				: FRContext.getConfigManager().getPrinterAliasListMap().get(name);
		String printerName = alias instanceof String ? (String) alias : name;
		PrintService service = null;
		PrintService[] services = PrintServiceLookup.lookupPrintServices(
				DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
		// Names are compared exactly, and when several services share a name the last one is used.
		for (int i = 0; services != null && i < services.length; i++) {
			if (services[i].getName().equals(printerName)) {
				service = services[i];
			}
		}
		// An unknown printer, or no printer parameter at all, answers success false with no print
		// job.
		if (service == null) {
			jo.put("success", false);
			jo.put("message", "The printer " + (printerName == null ? "" : printerName) + " is not found on the server.");
			return jo;
		}
		final ReportPage[] pages = sto.allPages();
		DocPrintJob job = service.createPrintJob();
		job.print(new SimpleDoc(new Printable() {
			public int print(Graphics g, PageFormat pf, int index) {
				// The print service asks for page indexes until it gets NO_SUCH_PAGE, so this
				// check ends the job after the last page.
				if (index >= pages.length) {
					return NO_SUCH_PAGE;
				}
				Graphics2D g2 = (Graphics2D) g;
				// The origin moves to the printable area, then scales from the page's resolution
				// to 72 units per inch. For example, a resolution of 96 gives a scale of 0.75.
				g2.translate(pf.getImageableX(), pf.getImageableY());
				double scale = 72.0 / pages[index].getResolution();
				g2.scale(scale, scale);
				new PaintDoc(pages[index], g2, true).convert();
				return PAGE_EXISTS;
			}
		}, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null), new HashPrintRequestAttributeSet());
		jo.put("success", true);
		jo.put("message", pages.length + " pages were sent to " + printerName + ".");
		return jo;
	}


	/////////////////////////////////////////////////////////////////////////
	////////////////////////////// answers //////////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	private static void writeText(HttpServletResponse res, String text) throws IOException {
		// The content type carries the server charset, and null text prints as an empty body.
		res.setContentType("text/plain;charset=" + FRContext.getConfigManager().getServerCharset());
		PrintWriter writer = res.getWriter();
		writer.print(text == null ? "" : text);
		writer.flush();
	}

	private static void writeJSON(HttpServletResponse res, String json) throws IOException {
		// Unlike writeText, this sets no content type here and writes through
		// WebUtils.createPrintWriter.
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(json);
		writer.flush();
	}

	private static void writeBytes(HttpServletResponse res, String contentType, byte[] bytes) throws IOException {
		// The length is set from the array before the body is written, so the header matches the
		// bytes sent.
		res.setContentType(contentType);
		res.setContentLength(bytes.length);
		OutputStream out = res.getOutputStream();
		out.write(bytes);
		out.flush();
	}

	/**
	 * All the bytes of the stream, which is closed then.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies the stream into memory with Utils.copyBinaryTo and returns the collected bytes.
		Utils.copyBinaryTo(in, out);
		return out.toByteArray();
	}
}
