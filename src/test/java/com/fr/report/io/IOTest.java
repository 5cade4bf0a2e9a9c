package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.report.DefaultCellElement;
import com.fr.report.FloatElement;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkSheet;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The JUnit 3 runner only picks up public methods whose names start with "test".
 */
public class IOTest extends TestCase {
    public IOTest() {
    }

    public static Test suite() {
        return new TestSuite(IOTest.class);
    }

    /**
     * The "x" prefix keeps this out of the suite run.
     */
    public void xtestExcelExporter() {
        try {
            new ExcelExporter().export(new FileOutputStream("d:/out.xls"), new WorkSheet() {
                {
                    // Each element spans 4 columns and 3 rows, and the step is 3, so blocks tile
                    // without overlap. The rows run past the 65,536-row limit of the .xls format.
                    for (int i = 60000; i < 70000; i += 3) {
                        addCellElement(new DefaultCellElement(0, i, 4, 3, new Integer(i)));
                    }
                    addFloatElement(new FloatElement(250, 64500, 0, 0, "Son"));
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void testExporter() {
        try {
            ReportTemplate book = (new TemplateImporter()).generate(new FileInputStream("f:/report.cpt"));
            // Start test swf file.
            OutputStream out = new FileOutputStream("f:/flash/zf.swf");
            (new SWFExporter()).export(out, book.generateReportPageIterator());
            out.flush();
            out.close();
            //test jpeg file.
            ImageExporter ie = new ImageExporter();
            FileOutputStream fout = new FileOutputStream("f:/flash/zf.jpg");
            fout = new FileOutputStream("f:/flash/zf.png");
            ie = new ImageExporter();
            ie.setSuffix("png");
            // Each export consumes an iterator, so a fresh one is generated for every export.
            ie.export(fout, book.generateReportPageIterator());
            fout.flush();
            fout.close();
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }
}
