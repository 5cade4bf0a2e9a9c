/*
 * Holds one validation rule for written-back values: a Formula, the message shown with it, and a
 * result type that is one of SUCCESS, ERROR or WARNING. readXML and writeXML map the formula and
 * message to a VV element. toString renders the rule with localized labels, and clone gives the
 * copy its own formula. The type is not part of the XML, so a verifier read back from XML keeps
 * type 0, which is SUCCESS.
 */
package com.fr.report.write;

import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;

public class ValueVerifier implements XMLable {

    public static final String XML_TAG = "VV";

    /**
     * Result codes held in type. toString picks its label from these three values; any other value
     * leaves the brackets empty.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;
    public static final int WARNING = 2;

    private Formula formula = null;
    private String message = "";
    private int type = 0;


    public ValueVerifier() {

    }

    /**
     * 构造
     * @param formula 公式
     * @param message 消息
     */
    public ValueVerifier(String formula, String message) {
        // The text is wrapped in a new Formula, and the message is kept exactly as given.
        setFormula(new Formula(formula));
        setMessage(message);
    }

    /**
     * 得到formula
     * @return  验证公式
     */
    public Formula getFormula() {
        return formula;
    }

    /**
     * 设置Formula
     * @param f  Formula
     */
    public void setFormula(Formula f) {
        this.formula = f;
    }

    /**
     * 类型
     * @return 返回类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置类型
     * @param t 类型
     */
    public void setType(int t) {
        type = t;
    }

    /**
     * 得到信息
     * @return 信息
     */
    public String getMessage() {
        return message;
    }

    /**
     * 设置信息
     * @param msg 信息
     */
    public void setMessage(String msg) {
        message = msg;
    }

    /**
     * 读取XML
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        // Only two children are taken: an O child that resolves to a Formula, and the Message
        // child. Any other child is ignored.
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("O".equals(tag)) {
                Object obj = ReportXMLUtils.readObject(reader);
                if (obj instanceof Formula) {
                    setFormula((Formula) obj);
                }
            } else if ("Message".equals(tag)) {
                setMessage(reader.getElementValue());
            }
        }
    }

    /**
     * 写入XML
     * @param writer XML写出器
     */
    public void writeXML(PrintWriter writer) {
        writer.println("<" + XML_TAG + ">");
        // The message is written only inside the formula check. A verifier without a formula
        // writes an empty VV element and loses its message, and an empty message is also left out.
        if (formula != null) {
            ReportXMLUtils.writeObject(writer, formula);
            if (!StringUtils.isEmpty(message)) {
                writer.println("<Message>");
                // The message goes into a CDATA section, so markup characters in it need no
                // escaping.
                writer.print("<![CDATA[");
                writer.print(message);
                writer.print("]]>");
                writer.println("</Message>");
            }
        }
        writer.println("</" + XML_TAG + ">");
    }

    /**
     * Display the result.
     * @return the readable message of the result.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");

        // A success result returns early and leaves out the message, e.g. "[Success] Expression:
        // f". An error gives "[Error] Expression: f  Message: m", with each label localized.
        if (this.getType() == ValueVerifier.SUCCESS) {
            sb.append(Inter.getLocText("Success"));
            sb.append("]");
            sb.append(" ");
            sb.append(Inter.getLocText("Expression"));
            sb.append(": ");
            sb.append(this.formula);
            return sb.toString();
        } else if (this.getType() == ValueVerifier.ERROR) {
            sb.append(Inter.getLocText("Error"));
        } else if (this.getType() == ValueVerifier.WARNING) {
            sb.append(Inter.getLocText("Warning"));
        }

        sb.append("]");
        sb.append(" ");
        sb.append(Inter.getLocText("Expression"));
        sb.append(": ");
        sb.append(this.formula);
        sb.append("  ");
        sb.append(Inter.getLocText("Message"));
        sb.append(": ");
        sb.append(this.message);
        return sb.toString();
    }

    /**
     * 克隆
     * @return 这个对象
     * @exception CloneNotSupportedException 若不支持克隆.. 抛出这个异常
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields as they are. The formula is then cloned so the copy does
        // not share it, while the message string stays shared.
        ValueVerifier vv = (ValueVerifier) super.clone();
        if (this.formula != null) {
            vv.setFormula((Formula) this.formula.clone());
        }

        return vv;
    }
}
