/*
 * A highlight action that changes the left and right padding in cell styles, either for the given
 * cell or for every cell the current report returns for that cell's row or column. The padding
 * values and the scope live in fields. They are set from Padding and Scope child tags on read and
 * written back in the same tag shapes.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;
import java.util.Iterator;

public class PaddingHighlightAction extends AbstractHighlightAction {

    /**
     * Both paddings default to 2. Values read from XML are cast from int to byte, so text such as
     * "200" is stored as -56.
     */
    private byte paddingLeft = 2;

    private byte paddingRight = 2;

    //是否作用于整行(1)、整列(2)或者单元格(0)
    private int scope = 0;

    public PaddingHighlightAction() {
        super();
    }

    public PaddingHighlightAction(byte paddingLeft, byte paddingRight, int scope) {
        super();
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.scope = scope;
    }

    public byte getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(byte paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public byte getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(byte paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    /**
     * A null cell does nothing. Scope 1 pads every cell the report yields for the cell's row, and
     * scope 2 does the same for its column. Any other scope value, including unknown ones, pads
     * only the given cell. The calculator is dereferenced before the switch, so it must be
     * non-null even for cell scope.
     */
    public void action(CellElement ce, Calculator cal) {
        if (ce == null) {
            return;
        }

        Report currentReport= cal.getCurrentReport();

        switch (this.getScope()) {
            case 1:
                // With row or column scope and no current report, nothing is changed, not even the
                // triggering cell.
                if(currentReport==null){
                    return;
                }
                Iterator row_iterator = currentReport.getRow(ce.getRow());
                while (row_iterator.hasNext()) {
                    modifyPadding((CellElement)row_iterator.next(), paddingLeft, paddingRight);
                }
                break;
            case 2:
                if(currentReport==null){
                    return;
                }
                Iterator column_itorator = currentReport.getColumn(ce.getColumn());
                while (column_itorator.hasNext()) {
                    modifyPadding((CellElement)column_itorator.next(), paddingLeft, paddingRight);
                }
                break;
            default:
                modifyPadding(ce, paddingLeft, paddingRight);
        }
    }

    /**
     * The cell's style is replaced by the result of derivePadding on its current style, so every
     * cell reached here needs a non-null style.
     */
    private void modifyPadding(CellElement ce, byte paddingLeft, byte paddingRight) {
        ce.setStyle(ce.getStyle().derivePadding(paddingLeft, paddingRight));
    }

    /**
     * 读取XML
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {
        // Each child tag sets only the attributes it carries, so a missing left, right or val
        // keeps the current value, starting from the defaults 2, 2 and 0.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Padding".equals(tagName)) {
                String tmp = null;
                if ((tmp = reader.getAttr("left")) != null) {
                    this.setPaddingLeft((byte) Integer.parseInt(tmp));
                }
                if ((tmp = reader.getAttr("right")) != null) {
                    this.setPaddingRight((byte) Integer.parseInt(tmp));
                }
            }

            if ("Scope".equals(tagName)) {
                String tmp = null;
                if ((tmp = reader.getAttr("val")) != null) {
                    this.setScope(Integer.parseInt(tmp));
                }
            }


        }
    }

    /**
     * 写出XML
     * 写出 <Padding left="" right="" />
     * @param writer xml输出器
     */
    public void writeXML(PrintWriter writer) {
        writer.print("<Padding" + " left=\"" + this.paddingLeft + "\"" + " right=\"" + this.paddingRight + "\" />");
        // Scope is written only when it is not 0. On read, cell scope comes back through the
        // field's default of 0.
        if (getScope() != 0) {
            writer.print("<Scope" + " val=\"" + getScope() + "\" />");
        }
    }
}
