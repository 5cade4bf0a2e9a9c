/*
 * Provides helpers for import and export: writing a report's cells as delimited text, building CSS
 * declarations from fonts and numeric border codes, and reading a template stream back into a
 * WorkBook or a Report. The text export walks the report's cell iterator once and buffers one row
 * at a time. The CSS helpers are plain string builders, and createCSSBorder's style codes line up
 * with the widths that getBorderWidth returns. generateTemplate picks the object type from the
 * root tag, then clears the per-thread style list and name widget state left by reading.
 */
package com.fr.report.io.core;

import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.core.PaintUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedNameWidget;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * 导入和导出的应用工具类,不希望对外开放作为API使用
 *
 */
public class IOHelper {

    private IOHelper(){
    }

    /**
     * 导出数据为文本类型
     * @param rpt 报表
     * @param resultStream OutputStream
     * @param separateChar 字符
     * @param encoding 编码
     */
    public static void innerExportReport(Report rpt, OutputStream resultStream, char separateChar, String encoding) {
        // If the encoding name is not supported, the stack trace is printed and the platform
        // default encoding is used instead.
        PrintWriter pw;
        try {
            pw = new PrintWriter(new OutputStreamWriter(resultStream, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            pw = new PrintWriter(resultStream);
        }
        StringBuffer sb = null;
        // oldRow and oldCol track the last written cell, and sb holds the row still being built;
        // the method relies on the iterator giving cells in row order and then column order.
        int oldRow = 0;
        int oldCol = 0;
        for (Iterator iterator = rpt.cellIterator(); iterator.hasNext();) {
            CellElement td = (CellElement) iterator.next();
            // A null value is formatted as an empty string, so the cell still takes its place
            // between separators.
            Object value = td.getValue();
            if (value == null) {
                value = "";
            }
            String cv = PaintUtils.valueToText(value, td.getStyle().getFormat());
            
            int col = td.getColumn();
            int row = td.getRow();
            // A new row is started. For example, with the separator ',' and cells (row 0, col 0)
            // "a", (row 0, col 2) "b", (row 2, col 1) "c", the output is "a,,b", then one empty
            // line for row 1, then ",c".
            if (row > oldRow) {
                // sb is null only before the first cell, so when the first cell sits on row 2 the
                // loop below prints two empty lines with nothing before them.
                if (sb != null) {
                    pw.println(sb.toString());
                }
                // The println above already ended the current row, so only the rows in between
                // are left empty.
                for (int i = (sb != null ? oldRow + 1 : oldRow); i<row; i++) {
                	pw.println();
                }
                oldRow = row;
                sb = new StringBuffer();
                // Column index n needs n separators before the value, because the row buffer
                // starts at column 0.
                for (int i=0; i<col; i++) {
                    sb.append(separateChar);
                }
                sb.append(cv);
                oldCol = col;
            } else {
                // 同一行的单元格接在当前行后面
                if (sb == null) {
                    sb = new StringBuffer();
                }
                // Adds one separator per column step since the previous cell, so skipped columns
                // become empty fields; a column not past oldCol adds none.
                for (int i=oldCol; i<col; i++) {
                    sb.append(separateChar);
                }
                sb.append(cv);
                oldCol = col;
            }
        }
        // The last row is printed without a line break, so the text has no trailing newline.
        if (sb != null) {
            pw.print(sb.toString());
        }
        pw.flush();
        // Closing the writer also closes resultStream.
        pw.close();
    }

    /**
     * Builds inline CSS from the font. For example, a bold 12-point Arial font gives
     * "font-family:Arial;font-size:12;font-weight:bold;", and the size is written without a unit.
     * A null font gives an empty string.
     */
    public static String createCSSFont(Font f){
        if(f == null){
            return "";
        }

        StringBuffer fStr = new StringBuffer();
        fStr.append("font-family:").append(f.getName()).append(";");
        fStr.append("font-size:").append(f.getSize()).append(";");
        if (f.isBold()) {
            fStr.append("font-weight:").append("bold").append(";");
        }
        if (f.isItalic()) {
            fStr.append("font-style:").append("italic").append(";");
        }
        // Only FRFont carries colour and decoration. With both strikethrough and underline set,
        // the value becomes " line-through  underline", and subscript or superscript is rendered
        // as small-caps.
        if(f instanceof FRFont){
            FRFont frF = (FRFont)f;
            fStr.append("color:").append(Utils.javaColorToCSSColor(frF.getForeground())).append(";");
            fStr.append("text-decoration:");
            if(!frF.isStrikethrough() && frF.getUnderline() == 0){
                fStr.append(" none");
            }else{
                if(frF.isStrikethrough()){
                    fStr.append(" line-through ");
                }
                if(frF.getUnderline() != 0){
                    fStr.append(" underline");
                }
            }
            fStr.append(";");

            if(frF.isSubscript() || frF.isSuperscript()){
                fStr.append("font-variant:").append("small-caps").append(";");
            }
        }

        return fStr.toString();
    }

    public static String createCSSBorder(int b, int bs,Color color){
        return createCSSBorder(b, bs, Utils.javaColorToCSSColor(color));
    }

    /**
     * b selects the side (1 top, 2 left, 3 bottom, 4 right), and any other value uses the plain
     * border shorthand for all sides. bs is a border style code mapped to a CSS style and width.
     * For example, b=3, bs=6 and "#ff0000" give
     * "border-bottom-color:#ff0000;border-bottom-style:double;border-bottom-width:2px;".
     */
    public static String createCSSBorder(int b, int bs, String cssColor){
        StringBuffer border = new StringBuffer();

        // b: 1上 2左 3下 4右
        String short_str = "border";
        if(b == 1){
            short_str = short_str + "-top";
        }else if(b == 4){
            short_str = short_str + "-right";
        }else if(b == 3){
            short_str = short_str + "-bottom";
        }else if(b == 2){
            short_str = short_str + "-left";
        }

        // The colour is always written; a style code not matched below adds no style or width,
        // leaving only the colour.
        border.append(short_str).append("-color:").append(cssColor).append(";");
        if(bs == 0){
            border.append(short_str).append("-style:").append("solid").append(";");
            border.append(short_str).append("-width:").append("0px").append(";");
        }else if(bs == 1){
            border.append(short_str).append("-style:").append("solid").append(";");
            border.append(short_str).append("-width:").append("1px").append(";");
        }else if(bs == 2){
            border.append(short_str).append("-style:").append("solid").append(";");
            border.append(short_str).append("-width:").append("2px").append(";");
        }else if(bs == 6){
            border.append(short_str).append("-style:").append("double").append(";");
            border.append(short_str).append("-width:").append("2px").append(";");
        }else if(bs == 3
                || bs == 4
                || bs == 14){
            border.append(short_str).append("-style:").append("dashed").append(";");
            border.append(short_str).append("-width:").append("1px").append(";");
        }else if(bs == 8
                || bs == 10
                || bs == 12
                || bs == 13
                ){
            border.append(short_str).append("-style:").append("dashed").append(";");
            border.append(short_str).append("-width:").append("2px").append(";");
        }else if(bs == 5){
            border.append(short_str).append("-style:").append("solid").append(";");
            border.append(short_str).append("-width:").append("3px").append(";");
        }else if(bs == 7){
            border.append(short_str).append("-style:").append("dotted").append(";");
            border.append(short_str).append("-width:").append("1px").append(";");
        }else if(bs == 9 || bs == 11){
            border.append(short_str).append("-style:").append("dotted").append(";");
            border.append(short_str).append("-width:").append("2px").append(";");
        }
        
        return border.toString();
    }
    
    /**
     * Returns the pixel width for a border style code. The listed codes give the same widths
     * createCSSBorder writes, and every other code, including 2, 6 and 8 to 13, falls to the
     * default of 2.
     */
    public static int getBorderWidth(int border){
        switch(border){
        case 0:
            return 0;
        case 1:
            return 1;
        case 3:
            return 1;
        case 4:
            return 1;
        case 5:
            return 3;
        case 7:
            return 1;
        case 14:
            return 1;
        default:
            return 2;
        }
    }
    
    public static void main(String[] args){
        try{
            generateTemplate(new FileInputStream(new File("C:\\Documents and Settings\\Administrator\\桌面\\XML.cpt")), "UTF-8");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * @param inputStream inputstream
     * @param encoding encoding
     * @return Report模版 / WorkBook
     */
    public static ReportTemplate generateTemplate(InputStream inputStream, String encoding) throws Exception{
        // A null stream means the template could not be opened, and the message text is localized
        // through Inter.
        if(inputStream == null){
            //打开出错
            throw new Exception(Inter.getLocText("Cannot_Found_Template_File") + ".");
        }

        XMLableReader r;
        r = XMLableReader.createXMLableReader(new InputStreamReader(inputStream, encoding));

        // The root tag decides the type. A root tag other than WorkBook or Report leaves the
        // result null, and the thread state is still cleared before null is returned.
        String report_name = r.getTagName();
        if(report_name == null){
            throw new Exception(Inter.getLocText("Error_Template_File") + ".");
        }
        ReportTemplate report = null;
        if(report_name.equals("WorkBook")){
            report = new WorkBook();
            r.readXMLObject(report);
        }else if (report_name.equals("Report")) {
            String className;
            Report rpt = null;
            // A class attribute, as written by TemplateExporter, selects the Report subclass; when
            // the attribute is missing or no report comes back for it, a WorkSheet is used.
            if ((className = r.getAttr("class")) != null) {
                rpt = ReportXMLUtils.readReportFromClassName(className);
            }
            if (rpt == null) {
                rpt = new WorkSheet();
            }
            report = rpt;
            r.readXMLObject(rpt);
        }
        
        // The styles gathered while reading are flushed first, and only then is the thread's list
        // removed, so the order of these two calls matters.
        SynchronizedStyleList.flush_current_thread_styles();
        
        SynchronizedStyleList.removeSynchronizedCellStyleList(Thread.currentThread());
        
        SynchronizedNameWidget.removeCurrent();
        
        r.close();
        return report;
    }
}
