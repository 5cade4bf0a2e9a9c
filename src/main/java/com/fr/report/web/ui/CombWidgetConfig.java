/*
 * Embeds another report template as a composite widget inside a table. Only reportPath is stored:
 * readXML takes it from character content and writeXML writes it in a reportPath element. toWidget
 * loads the template through the current environment and returns null when loading fails or the
 * result is not a Report. Otherwise it returns an anonymous Widget whose client config carries
 * that report rendered to HTML. equals looks at reportPath alone.
 */
package com.fr.report.web.ui;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.chwriter.FormCellWriter;

import java.io.PrintWriter;
import java.util.logging.Level;

/**
 * 表格中插入组件定义
 *
 */
public class CombWidgetConfig extends AbstractWidgetConfig{
    /**
     * Set only by toWidget; it is neither written to XML nor compared in equals.
     */
    private Report report;
    private String reportPath;
    
    public String getReportPath() {
        return reportPath;
    }

    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    public Widget toWidget() {
        ReportTemplate report = null;
        try {
            report = FRContext.getCurrentEnv().readTemplate(reportPath);
        } catch (Exception e) {
            // A failed read is logged as a warning and leaves report null.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        // instanceof is false for null, so this one test covers both a failed read and a template
        // of another type.
        if (!(report instanceof Report)) {
            return null;
        }
        // The report is kept on this config. Each widget renders the report that was loaded
        // when it was made.
        final Report widgetReport = (Report) report;
        this.report = widgetReport;
        return new Widget() {
            public String getXType() {
                return "composite";
            }

            /**
             * 把报表转化成html,再封装成一个Tag
             * @return 报表的Tag，报表为空时返回空的div
             */
            public Tag getTableTag(Repository repo) {
                if (widgetReport == null) {
                    return new Tag("div");
                }
                // The report is rendered by HTMLWriterUtils.writeJSReport, with a FormCellWriter
                // built on the same repository.
                return HTMLWriterUtils.writeJSReport(widgetReport, 0, new FormCellWriter(repo, 0), repo);
            }

            /**
             * 返回控件所支持的Event
             *
             * @return 控件所支持的Event
             */
            public String[] supportedEvents() {
                return new String[]{"afterinit", "afterload"};
            }

            /**
             * 创建控件的JSON对象
             *
             * @param repository 面板
             *
             * @return JSON对象
             * @throws com.fr.base.core.json.JSONException
             */
            public JSONObject createJSONConfig(Object model, Repository repository) throws JSONException {
                // The report is rendered again on every call, and the whole markup string goes
                // under the html key.
                JSONObject jo = super.createJSONConfig(model, repository);

                jo.put("html", getTableTag(repository).toHtml());

                return jo;
            }
        };
    }

    public void readXML(XMLableReader reader) {
        // Any character content replaces the path; null content leaves it unchanged.
        if (reader.isCharacters()) {
            String text = reader.getContent();
            if (text != null) {
                this.reportPath = text;
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        if (reportPath != null) {
            writer.print("<reportPath>" + reportPath + "</reportPath>");
        }
    }

    /**
     * 比较是否相等
     * @param obj 比较对象
     * @return 相等返回true，否则返回false
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CombWidgetConfig)) {
            return false;
        }

        return ComparatorUtils.equals(((CombWidgetConfig) obj).reportPath, this.reportPath);
    }

    public Object clone() throws CloneNotSupportedException {
        // A shallow copy, so the copy shares any report already loaded.
        return super.clone();
    }
}
