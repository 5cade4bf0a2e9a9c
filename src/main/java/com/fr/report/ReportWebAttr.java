/*
 * Holds the web display settings of a template or server and moves them to and from XML. readXML
 * handles child nodes only. Each known tag replaces one setting with a freshly read object, while
 * CSSImport and JSImport entries append to ordered lists. writeXML emits only child elements, with
 * no enclosing tag, in this order: title, background, printer, mail, the page, form and write
 * views, then the imports. The three views get the Content wrapper tags that the reader matches
 * on. clone gives the copy its own import lists and clones every nested settings object that is
 * set.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.EmailManager;
import com.fr.report.web.Printer;
import com.fr.report.web.WebForm;
import com.fr.report.web.WebPage;
import com.fr.report.web.WebWrite;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Web settings of a template or of the server: title, browser background, printers, mail,
 * imported CSS and JS files, and the page, form and write views.
 */
public class ReportWebAttr implements XMLable {
    private static final long serialVersionUID = 1L;

    /**
     * Every field except the two lists starts null and is written only once it is set.
     */
    private String title = null;
    private Background background = null;
    private Printer printer = null;
    private EmailManager emailManager = null;
    private WebPage webPage = null;
    private WebForm webForm = null;
    private WebWrite webWrite = null;
    /**
     * Ordered and not checked for duplicates: a file added twice is kept twice and written twice.
     */
    private List cssImportList = new ArrayList();
    private List jsImportList = new ArrayList();

    public ReportWebAttr() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public Printer getPrinter() {
        return printer;
    }

    public void setPrinter(Printer printer) {
        this.printer = printer;
    }

    public EmailManager getEmailManager() {
        return emailManager;
    }

    public void setEmailManager(EmailManager emailManager) {
        this.emailManager = emailManager;
    }

    public WebPage getWebPage() {
        return webPage;
    }

    public void setWebPage(WebPage webPage) {
        this.webPage = webPage;
    }

    public WebForm getWebForm() {
        return webForm;
    }

    public void setWebForm(WebForm webForm) {
        this.webForm = webForm;
    }

    public WebWrite getWebWrite() {
        return webWrite;
    }

    public void setWebWrite(WebWrite webWrite) {
        this.webWrite = webWrite;
    }

    public int getCSSImportCount() {
        return cssImportList.size();
    }

    /**
     * An index outside 0 to count minus one throws IndexOutOfBoundsException, as ArrayList does.
     */
    public String getCSSImport(int index) {
        return (String)cssImportList.get(index);
    }

    public void addCSSImport(String css) {
        cssImportList.add(css);
    }

    public int getJSImportCount() {
        return jsImportList.size();
    }

    public String getJSImport(int index) {
        return (String)jsImportList.get(index);
    }

    public void addJSImport(String js) {
        jsImportList.add(js);
    }

    public void readXML(XMLableReader reader) {
        // Attribute events are ignored, and unknown tags are skipped without error.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Title".equals(tagName)) {
                setTitle(reader.getElementValue());
            } else if ("Background".equals(tagName)) {
                setBackground(BaseXMLUtils.readBackground(reader));
            } else if ("ServerPrinter".equals(tagName)) {
                // Each nested object is built empty and then filled by the reader, so a repeated
                // tag replaces the earlier one instead of merging with it.
                Printer p = new Printer();
                reader.readXMLObject(p);
                setPrinter(p);
            } else if ("EmailManager".equals(tagName)) {
                EmailManager em = new EmailManager();
                reader.readXMLObject(em);
                setEmailManager(em);
            } else if ("WebPageContent".equals(tagName)) {
                WebPage wp = new WebPage();
                reader.readXMLObject(wp);
                setWebPage(wp);
            } else if ("WebFormContent".equals(tagName)) {
                WebForm wf = new WebForm();
                reader.readXMLObject(wf);
                setWebForm(wf);
            } else if ("WebWriteContent".equals(tagName)) {
                WebWrite ww = new WebWrite();
                reader.readXMLObject(ww);
                setWebWrite(ww);
            } else if ("CSSImport".equals(tagName)) {
                // Empty or missing values are skipped, so entries read from XML are never empty;
                // addCSSImport itself accepts any string.
                String v = reader.getElementValue();
                if (v != null && v.length() > 0) {
                    addCSSImport(v);
                }
            } else if ("JSImport".equals(tagName)) {
                String v = reader.getElementValue();
                if (v != null && v.length() > 0) {
                    addJSImport(v);
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        if (title != null) {
            writer.println("<Title>" + BaseXMLUtils.CDATAWrapper(title) + "</Title>");
        }
        if (background != null) {
            BaseXMLUtils.writeBackground(writer, background);
        }
        if (printer != null) {
            printer.writeXML(writer);
        }
        if (emailManager != null) {
            emailManager.writeXML(writer);
        }
        // These wrapper tags are the names readXML dispatches on for the three views.
        if (webPage != null) {
            writer.println("<WebPageContent>");
            webPage.writeXML(writer);
            writer.println("</WebPageContent>");
        }
        if (webForm != null) {
            writer.println("<WebFormContent>");
            webForm.writeXML(writer);
            writer.println("</WebFormContent>");
        }
        if (webWrite != null) {
            writer.println("<WebWriteContent>");
            webWrite.writeXML(writer);
            writer.println("</WebWriteContent>");
        }
        // Entries are written in list order, and reading appends them in the same order.
        for (int i = 0; i < cssImportList.size(); i++) {
            writer.println("<CSSImport><![CDATA[" + cssImportList.get(i) + "]]></CSSImport>");
        }
        for (int i = 0; i < jsImportList.size(); i++) {
            writer.println("<JSImport><![CDATA[" + jsImportList.get(i) + "]]></JSImport>");
        }
    }

    public Object clone() throws CloneNotSupportedException {
        ReportWebAttr attr = (ReportWebAttr)super.clone();
        // Copying the lists means imports added to the clone do not change the original. The title
        // and background stay shared.
        attr.cssImportList = new ArrayList(cssImportList);
        attr.jsImportList = new ArrayList(jsImportList);
        if (printer != null) {
            attr.printer = (Printer)printer.clone();
        }
        if (emailManager != null) {
            attr.emailManager = (EmailManager)emailManager.clone();
        }
        if (webPage != null) {
            attr.webPage = (WebPage)webPage.clone();
        }
        if (webForm != null) {
            attr.webForm = (WebForm)webForm.clone();
        }
        if (webWrite != null) {
            attr.webWrite = (WebWrite)webWrite.clone();
        }
        return attr;
    }
}
