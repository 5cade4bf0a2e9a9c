/*
 * Holds how a template's parameter form is shown and moves it to and from XML. readXML is called
 * once for the element's attributes and once for each child node. writeXML emits the attribute and
 * tag names that readXML looks for. clone copies the object and deep-copies the parameter UI only
 * when it is an AbstractParameterUI.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.AbstractParameterUI;
import com.fr.report.parameter.ParameterUI;

import java.io.PrintWriter;

/**
 * How the parameter form of a template is shown: its UI, window, title and background.
 */
public class ReportParameterAttr implements XMLable {
    private static final long serialVersionUID = 1L;

    private ParameterUI parameterUI = null;
    private boolean showWindow = true;
    /**
     * Stored and written as a plain int; nothing here checks its range.
     */
    private int windowPosition = 0;
    private String parameterWindowTitle = "";
    private boolean delayPlaying = false;
    private Background background = null;

    public ReportParameterAttr() {
    }

    public ParameterUI getParameterUI() {
        return parameterUI;
    }

    public void setParameterUI(ParameterUI parameterUI) {
        this.parameterUI = parameterUI;
    }

    public boolean isShowWindow() {
        return showWindow;
    }

    public void setShowWindow(boolean showWindow) {
        this.showWindow = showWindow;
    }

    public int getWindowPosition() {
        return windowPosition;
    }

    public void setWindowPosition(int windowPosition) {
        this.windowPosition = windowPosition;
    }

    public String getParameterWindowTitle() {
        return parameterWindowTitle;
    }

    public void setParameterWindowTitle(String parameterWindowTitle) {
        this.parameterWindowTitle = parameterWindowTitle;
    }

    public boolean isDelayPlaying() {
        return delayPlaying;
    }

    public void setDelayPlaying(boolean delayPlaying) {
        this.delayPlaying = delayPlaying;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public void readXML(XMLableReader reader) {
        // An attribute missing from the element leaves its current value. Boolean.valueOf turns
        // any text other than "true" (in any case) into false. A non-numeric windowPosition throws
        // NumberFormatException.
        if (reader.isAttr()) {
            String tmp;
            if ((tmp = reader.getAttr("showWindow")) != null) {
                setShowWindow(Boolean.valueOf(tmp).booleanValue());
            }
            if ((tmp = reader.getAttr("windowPosition")) != null) {
                setWindowPosition(Integer.parseInt(tmp));
            }
            if ((tmp = reader.getAttr("delayPlaying")) != null) {
                setDelayPlaying(Boolean.valueOf(tmp).booleanValue());
            }
        } else if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("ParameterUI".equals(tagName)) {
                // A child that does not read back as a ParameterUI is dropped, and the current UI
                // is kept.
                Object ui = ReportXMLUtils.readXMLable(reader);
                if (ui instanceof ParameterUI) {
                    setParameterUI((ParameterUI)ui);
                }
            } else if ("ParameterWindowTitle".equals(tagName)) {
                setParameterWindowTitle(reader.getElementValue());
            } else if ("Background".equals(tagName)) {
                setBackground(BaseXMLUtils.readBackground(reader));
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.println("<ReportParameterAttr showWindow=\"" + showWindow + "\" windowPosition=\""
                + windowPosition + "\" delayPlaying=\"" + delayPlaying + "\">");
        if (parameterUI != null) {
            ReportXMLUtils.writeXMLable(writer, parameterUI, "ParameterUI");
        }
        // A null or empty title is not written, so reading such output leaves the title at its
        // default empty string.
        if (parameterWindowTitle != null && parameterWindowTitle.length() > 0) {
            writer.println("<ParameterWindowTitle>" + BaseXMLUtils.CDATAWrapper(parameterWindowTitle) + "</ParameterWindowTitle>");
        }
        if (background != null) {
            BaseXMLUtils.writeBackground(writer, background);
        }
        writer.println("</ReportParameterAttr>");
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow. The background stays shared with the original, and so does the
        // parameter UI unless it is an AbstractParameterUI.
        ReportParameterAttr attr = (ReportParameterAttr)super.clone();
        if (parameterUI instanceof AbstractParameterUI) {
            attr.parameterUI = (ParameterUI)((AbstractParameterUI)parameterUI).clone();
        }
        return attr;
    }
}
