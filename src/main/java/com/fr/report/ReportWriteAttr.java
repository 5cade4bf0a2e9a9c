/*
 * Holds the two ordered lists of a sheet's write mode, submitters and value verifiers, and moves
 * them to and from XML and through cloning. readXML is called once for each child element and
 * appends to the lists in document order. writeXML emits every submitter, each wrapped as a
 * Submiter element, and then every verifier. clone gives the copy lists of its own, so adding to
 * one object never changes the other.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.write.AbstractSubmiter;
import com.fr.report.write.Submiter;
import com.fr.report.write.ValueVerifier;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Write-mode settings of a sheet: the submitters that store it and the value verifiers.
 */
public class ReportWriteAttr implements XMLable {
    private static final long serialVersionUID = 1L;

    /**
     * Raw list of Submiter objects, appended by addSubmiter and never removed from here.
     */
    private List submiterList = new ArrayList();
    private List verifierList = new ArrayList();

    public ReportWriteAttr() {
    }

    public int getSubmiterCount() {
        return submiterList.size();
    }

    /**
     * An index outside 0 to getSubmiterCount() - 1 throws IndexOutOfBoundsException from the list.
     */
    public Submiter getSubmiter(int index) {
        return (Submiter)submiterList.get(index);
    }

    public void addSubmiter(Submiter submiter) {
        submiterList.add(submiter);
    }

    public int getValueVerifierCount() {
        return verifierList.size();
    }

    public ValueVerifier getValueVerifier(int index) {
        return (ValueVerifier)verifierList.get(index);
    }

    public void addValueVerifier(ValueVerifier verifier) {
        verifierList.add(verifier);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Submiter".equals(tagName)) {
                // The child is read through ReportXMLUtils. A result that is not a Submiter, null
                // included, fails the instanceof test and is dropped without error.
                Object obj = ReportXMLUtils.readXMLable(reader);
                if (obj instanceof Submiter) {
                    addSubmiter((Submiter)obj);
                }
            } else if (ValueVerifier.XML_TAG.equals(tagName)) {
                // Each verifier child fills a fresh ValueVerifier, which is then appended to the
                // list.
                ValueVerifier vv = new ValueVerifier();
                reader.readXMLObject(vv);
                addValueVerifier(vv);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        for (int i = 0; i < submiterList.size(); i++) {
            ReportXMLUtils.writeXMLable(writer, (Submiter)submiterList.get(i), "Submiter");
        }
        for (int i = 0; i < verifierList.size(); i++) {
            ((ValueVerifier)verifierList.get(i)).writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        ReportWriteAttr attr = (ReportWriteAttr)super.clone();
        // super.clone copies only the list references, so the copy needs new lists. Submitters
        // that are not AbstractSubmiter are shared by the original and the copy.
        attr.submiterList = new ArrayList();
        for (int i = 0; i < submiterList.size(); i++) {
            Object submiter = submiterList.get(i);
            if (submiter instanceof AbstractSubmiter) {
                submiter = ((AbstractSubmiter)submiter).clone();
            }
            attr.submiterList.add(submiter);
        }
        attr.verifierList = new ArrayList();
        for (int i = 0; i < verifierList.size(); i++) {
            // Verifiers, unlike submitters, are always cloned one by one.
            attr.verifierList.add(((ValueVerifier)verifierList.get(i)).clone());
        }
        return attr;
    }
}
