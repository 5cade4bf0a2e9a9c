/*
 * Base for importers: subclasses parse a stream into a ReportTemplate, and the File overload opens
 * the file and delegates to that method.
 */
package com.fr.report.io;

import com.fr.report.ReportTemplate;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 导入的基类
 */
public abstract class AbstractImporter {

	public abstract ReportTemplate generate(InputStream in) throws Exception;

	/**
	 * 从文件导入
	 */
	public ReportTemplate generate(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			return generate(in);
		} finally {
			// Closed in finally, so the file is released whether parsing returns or throws.
			in.close();
		}
	}
}
