/*
 * A highlight action that replaces a cell's value. It uses either a fixed object or the result of
 * a formula evaluated against the cell's current value. The value is read from and written to an O
 * child tag through ReportXMLUtils.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.CurrentValueNameSpace;

import java.io.PrintWriter;

/**
 * 高亮内容设置
 * 用于将单元格的内容做些改变
 *
 */
public class ValueHighlightAction extends AbstractHighlightAction {

	//需要设置的内容
    private Object obj;

    public ValueHighlightAction() {
    	super();
    }

    public ValueHighlightAction(Object value) {
    	super();
    	obj = value;
    }


    public Object getValue() {
        return obj;
    }

    public void setValue(Object value) {
        this.obj = value;
    }

    public void action(CellElement ce, Calculator cal){
        if (ce == null) {
            return;
        }
        // For a formula, the cell's present value is exposed to the formula through a
        // CurrentValueNameSpace pushed on the calculator. If that value is itself a formula, its
        // computed result is used. The calculator must be non-null on this path.
        if (obj instanceof Formula) {
            Object ceValue = ce.getValue();
            if (ceValue instanceof Formula) {
                ceValue = ((Formula) ceValue).getResult();
            }
            CurrentValueNameSpace currentValueNameSpace = new CurrentValueNameSpace(ceValue);
            cal.pushNameSpace(currentValueNameSpace);
            ce.setValue(ScriptUtils.executeFormula(cal, (Formula) obj));
            // The namespace is removed after evaluation, so later formulas on the same calculator
            // do not see this cell's value.
            cal.removeNameSpace(currentValueNameSpace);
        } else {
            // Any value that is not a formula, null included, is set on the cell as it is.
            ce.setValue(obj);
        }
    }

    /**
	 * 读取模板文档
	 * @param reader xml读取器
	 */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("O".equals(reader.getTagName())) {
                this.setValue(ReportXMLUtils.readObject(reader));
            }
        }
    }

    /**
	 * 写出文档
	 *
	 * @param writer xml输出器
	 *
	 */
    public void writeXML(PrintWriter writer) {
        ReportXMLUtils.writeObject(writer, getValue());
    }
}
