/*
 * Parses a template from a UTF-8 XML stream through IOHelper. Whether parsing returns or throws,
 * it then clears the per-thread version, cell style list and name widget state that the XML
 * reading keeps.
 */
package com.fr.report.io;

import com.fr.report.ReportTemplate;
import com.fr.report.io.core.IOHelper;
import com.fr.report.io.xml.SynchronizedNameWidget;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.io.xml.SynchronizedVersion;

import java.io.InputStream;

/**
 * 读取模板XML(.cpt), 生成WorkBook或者Report
 */
public class TemplateImporter extends AbstractImporter {

	public TemplateImporter() {
	}

	public ReportTemplate generate(InputStream in) throws Exception {
		// Captured before parsing, so the cleanup removes the entries kept for this same thread.
		Thread thread = Thread.currentThread();
		try {
			return IOHelper.generateTemplate(in, "UTF-8");
		} finally {
			SynchronizedVersion.removeSynchronizedVersion(thread);
			SynchronizedStyleList.removeSynchronizedCellStyleList(thread);
			SynchronizedNameWidget.removeCurrent();
		}
	}
}
