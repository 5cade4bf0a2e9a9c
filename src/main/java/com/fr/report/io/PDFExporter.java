package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.doc.PaintDoc;
import com.fr.report.io.pdf.MyFontMapper;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.fr.util.OperatingSystem;
import com.fr.util.Utils;

import java.awt.Graphics2D;
import java.io.File;
import java.io.OutputStream;
import java.util.Locale;
import java.util.logging.Level;

/**
 * Writes report pages to PDF, one PDF page per report page.
 */
public class PDFExporter extends AbstractExporter {

    @Override
    public void export(OutputStream out, Report report) throws Exception {
        this.export(out, report.generateReportPageIterator());
    }

    @Override
    public void export(OutputStream out, WorkBook workBook) throws Exception {
        this.export(out, workBook.generateReportPageIterator());
    }

    /**
     * When true, pages are painted without the resolution scaling.
     */
    private boolean isPrint = false;

    public PDFExporter() {
        this(false);
    }

    public PDFExporter(boolean isPrint) {
        this.isPrint = isPrint;
    }

    /**
     * 导出PDF
     *
     * @param os         输出流
     * @param repository 报表页迭代器
     * @throws Exception 抛出异常
     */
    @Override
    public void export(OutputStream os, PageIterator repository) throws Exception {
        // If the iterator yields no pages, no Document is created and nothing is written to os.
        Document document = null;
        PdfWriter writer = null;
        boolean isFirstPage = true;
        while (repository.hasNext()) {
            ReportPage page = repository.next();
            // Calc resolution;
            // PDF resolution is 72.
            float resolution = 72.0F / page.getResolution();
            // 转换到pdf的宽和高
            float imgWidth = page.getPaperWidth() * resolution;
            float imgHeight = page.getPaperHeight() * resolution;
            // The document is opened on the first page with that page's size. Later pages set
            // their size before newPage, so pages may differ in size.
            if (document == null) {
                // 初始化 PDF Document.
                document = new Document(new Rectangle(imgWidth, imgHeight));
                writer = PdfWriter.getInstance(document, os);
                document.open();
            }
            // Set page.
            if (!isFirstPage) {
                document.setPageSize(new Rectangle(imgWidth, imgHeight));
                document.newPage();
            }
            isFirstPage = false;
            // Generate content.
            PdfContentByte cb = writer.getDirectContent();
            Graphics2D g2 = cb.createGraphics(imgWidth, imgHeight, prepareFontMapper());

            if (!isPrint) {
                g2.scale(resolution, resolution);
            }
            //如果是单页打印，则进行缩放
            if (ReportUtils.getReportSettings(page.getSourceReport()).isLonelyPage()) {
                Report source = page.getSourceReport();
                DynamicValueList colWidthList = ReportHelper.getColumnWidthList(source);
                DynamicValueList rowHeightList = ReportHelper.getRowHeightList(source);
                int colCount = source.getColumnCount();
                int rowCount = source.getRowCount();
                int defaultWidth = 0;
                for (int col = 0; col < colCount; col++) {
                    defaultWidth += colWidthList.get(col);
                }
                int defaultHeight = 0;
                for (int row = 0; row < rowCount; row++) {
                    defaultHeight += rowHeightList.get(row);
                }
                // The zoom only ever shrinks to fit, never enlarges. Width and height are scaled
                // independently. For example, paper 600 with margins 100 and content 1000 gives
                // 600/1100 ≈ 0.545.
                double widthZoom = (page.getPaperWidth()) / ((double) (page.getMarginLeft() + page.getMarginRight()) + defaultWidth);
                double heightZoom = (page.getPaperHeight()) / ((double) defaultHeight + page.getMarginTop() + page.getMarginBottom());
                g2.scale(widthZoom < 1 ? widthZoom : 1, heightZoom < 1 ? heightZoom : 1);
            }
            PaintDoc doc = new PaintDoc(page, g2, isPrint);
            doc.convert();
            g2.dispose();
        }
        if (document != null) {
            document.close();
        }
    }

    //根据Java运行环境设置字体Map

    private static MyFontMapper fontMapper = null;

    /**
     * Built once and cached for the whole JVM. After an exception the partly filled mapper is
     * still cached and returned.
     */
    private static synchronized MyFontMapper prepareFontMapper() {
        if (fontMapper != null) {
            return fontMapper;
        }

        fontMapper = new MyFontMapper();
        try {
            if (OperatingSystem.isWindows()) {
                // On Windows, each library path entry is searched for a "Fonts" subdirectory.
                String[] str = Utils.splitString(System.getProperty("java.library.path"), ";");
                for (int i = 0; i < str.length; i++) {
                    File file = new File(str[i]);
                    InsertDirectory(fontMapper, new File(file, "Fonts"));
                }
                InsertDirectory(fontMapper, new File("C:\\WINNT\\Fonts"));
                InsertDirectory(fontMapper, new File("C:\\WINDOWS\\Fonts"));

                //加入JDK路径下的字体路径
                String JAVA_HOME = System.getProperty("java.home");
                if (null != JAVA_HOME) {
                    File JAVA_FONT = new File(BaseCoreUtils.pathJoin(new String[]{JAVA_HOME, "lib", "fonts"}));
                    if (JAVA_FONT.exists() && JAVA_FONT.isDirectory()) {
                        InsertDirectory(fontMapper, JAVA_FONT);
                    }
                }
            } else {
                InsertDirectory(fontMapper, new File("/usr/X11R6/lib/X11/fonts"));
                InsertDirectory(fontMapper, new File("/usr/share/fonts"));
                InsertDirectory(fontMapper, new File("/usr/X/lib/X11/fonts/TrueType"));
                InsertDirectory(fontMapper, new File("/usr/openwin/lib/X11/fonts/TrueType"));
            }
            // Set default font.
            if ((FRContext.getLocale() == Locale.CHINA) ||
                    (FRContext.getLocale() == Locale.CHINESE)) {
                MyFontMapper.defaultFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);

            } else if ((FRContext.getLocale() == Locale.TAIWAN) ||
                    (FRContext.getLocale() == Locale.TRADITIONAL_CHINESE)) {
                MyFontMapper.defaultFont = BaseFont.createFont("MSung-Light", "UniCNS-UCS2-H", false);

            } else if ((FRContext.getLocale() == Locale.JAPAN) ||
                    (FRContext.getLocale() == Locale.JAPANESE)) {
                MyFontMapper.defaultFont = BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", false);

            } else if ((FRContext.getLocale() == Locale.KOREA) ||
                    (FRContext.getLocale() == Locale.KOREAN)) {
                MyFontMapper.defaultFont = BaseFont.createFont("HYGoThic-Medium", "UniKS-UCS2-H", false);
            }
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        return fontMapper;
    }

    /**
     * Registers fontDir and every subdirectory below it, recursively. Plain files and missing
     * paths are skipped by the first check.
     */
    private static void InsertDirectory(MyFontMapper fontMapper, File fontDir) {
        if (fontDir == null || !fontDir.exists() || !fontDir.isDirectory()) {
            return;
        }
        fontMapper.insertDirectory(fontDir.getAbsolutePath());
        File[] files = fontDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            InsertDirectory(fontMapper, files[i]);
        }
    }
}
