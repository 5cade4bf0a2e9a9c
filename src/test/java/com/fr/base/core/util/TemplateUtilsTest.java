package com.fr.base.core.util;

import com.fr.doc.DocAttributes;
import com.fr.doc.piece.CPTURLPiece;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class TemplateUtilsTest extends TestCase {
    /**
     * A form link keeps the "<if op>" section of its URL template.
     */
    public void testIfSectionWithPresentKey() {
        String html = new CPTURLPiece("a.cpt", CPTURLPiece.FORM).toHTML(new DocAttributes()).toHtml();
        assertTrue(html, html.indexOf("href=\"http://localhost:8079/WebReport/ReportServer?reportlet=a.cpt&op=form\"") >= 0);
    }

    /**
     * A page link has no op, so the section is dropped; nested sections follow their own keys.
     */
    public void testIfSectionWithAbsentKey() {
        String html = new CPTURLPiece("a.cpt", CPTURLPiece.PAGE).toHTML(new DocAttributes()).toHtml();
        assertTrue(html, html.indexOf("href=\"http://localhost:8079/WebReport/ReportServer?reportlet=a.cpt\"") >= 0);
        assertTrue(html, html.indexOf("op=") < 0);
        Map m = new HashMap();
        m.put("a", "");
        assertEquals("[]", TemplateUtils.render("[<if a>x<if b>y</if></if>]", m));
        m.put("a", "1");
        assertEquals("[x]", TemplateUtils.render("[<if a>x<if b>y</if></if>]", m));
    }

    /**
     * A "$" without "{" stays, as in jQuery calls, and an unknown key gives "".
     */
    public void testDollarAndMissingKey() {
        Map m = new HashMap();
        m.put("url", new StringBuffer("/x"));
        m.put("n", new Integer(3));
        assertEquals("$.ajax({url : '/x', n : 3, m : ''});",
                TemplateUtils.render("$.ajax({url : '${url}', n : ${n}, m : '${m}'});", m));
    }

    public void testReadTemplateFromClassPath() {
        String tpl = TemplateUtils.readTemplate2String("/com/fr/report/web/ui/impl/form/formsubmitbutton.tpl", "UTF-8");
        assertTrue(tpl.indexOf("formSubmit") >= 0);
        assertEquals("", TemplateUtils.readTemplate2String("/com/fr/no/such.tpl", "UTF-8"));
    }
}
