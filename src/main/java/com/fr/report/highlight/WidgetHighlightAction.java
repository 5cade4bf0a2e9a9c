/*
 * A highlight action that assigns a stored Widget to a cell. The widget is read from and written
 * to a Widget child tag.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;
import com.fr.report.web.ui.Widget;

import java.io.PrintWriter;

/**
 * 高亮控件设置
 *
 */
public class WidgetHighlightAction extends AbstractHighlightAction {

	//需要设置的控件
    private Widget widget;

    public WidgetHighlightAction() {
    	super();
    }

    public WidgetHighlightAction(Widget or) {
    	super();
    	widget = or;
    }

    /**
     * 执行高亮设置事件
     * @param ce 单元格
     * @param cal 计算器
     */
    public void action(CellElement ce, Calculator cal){
        if (ce == null) {
            return;
        }
        // Only a null cell is skipped. The stored widget is set even when it is null.
        ce.setWidget(widget);
    }

    /**
     * 获取widget
     * @return 控件
     */
    public Widget getWidget(){
    	return widget;
    }

    /**
	 * 读取模板
	 * @param reader xml读取器
	 */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Widget".equals(reader.getTagName())) {
            	// Only a Widget child tag replaces the field. Other tags leave it unchanged.
            	widget = ReportXMLUtils.readFieldEditor(reader);
            }
        }
    }

    /**
	 *  写出信息
	 * @param writer xml输出器
	 */
    public void writeXML(PrintWriter writer) {
        ReportXMLUtils.writeXMLable(writer, widget, "Widget");
    }
}
