/*
 * A highlight action that puts a stored Present object on a cell. When the action is cloned, that
 * object is cloned as well. The Present is read from and written to a child tag named Present.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Present;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

/**
 * report presentation settings
 *
 *
 */
public class PresentHighlightAction extends AbstractHighlightAction {

    private Present present;

    public PresentHighlightAction() {
        super();
    }

    public PresentHighlightAction(Present present) {
        super();
        this.present = present;
    }

    public Present getPresent() {
        return present;
    }

    public void setPresent(Present prt) {
        this.present = prt;
    }

    public void action(CellElement ce, Calculator cal) {
        // With a null cell or no Present configured, the action does nothing and the cell keeps
        // its existing present.
        if (ce == null || present == null) {
            return;
        }

        // The action's own Present reference is passed here; no copy is made in this method.
        ce.setPresent(present);

    }

    public Object clone() throws CloneNotSupportedException{
        // super.clone leaves the copy pointing at the same Present. Replacing it with
        // present.clone() gives the copy its own object.
        PresentHighlightAction presentHighlightAction = (PresentHighlightAction)super.clone();
        if(this.present != null)
            presentHighlightAction.present = (Present)this.present.clone();
        return presentHighlightAction;
    }

    /**
	 * 读取XML文档
	 * @param reader xml读取器
	 */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Present".equals(reader.getTagName())) {
                this.setPresent(ReportXMLUtils.readPresent(reader));
            }
        }
    }

	/**
	 *  写入XML
	 * @param writer xml输出流
	 */
    public void writeXML(PrintWriter writer) {
        // With no Present nothing is written, so reading the XML back leaves present null.
        if (this.present == null) {
            return;
        }

        ReportXMLUtils.writeXMLable(writer, present, "Present");
    }
}
