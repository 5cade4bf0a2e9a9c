package com.fr.report.write;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;
import java.util.Map;
import java.util.logging.Level;

/**
 * Base for submitters. It holds an optional condition formula that execute checks before a
 * subclass does its own work.
 */
public abstract class AbstractSubmiter implements Submiter {

    /**
     * 提交数据的条件
     */
    private String condition;

    /**
     * 返回条件表达式
     * @return 条件表达式
     */
    public String getCondition() {
        return condition;
    }

    /**
     * Set the submitting condition.
     * @param condition the specified condition.
     */
    public void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * Check condition before execution.
     * @param report the specified entry report to read data.
     * @param parameterMap the parameters map
     */
    public void execute(Report report, Map parameterMap) throws Exception {
        // A blank or null condition means no check, and execute returns normally. Otherwise only
        // Boolean.TRUE passes. False, null or any other result is logged and throws
        // MismatchException, which subclasses catch to skip the submission quietly.
        if (!StringUtils.isBlank(this.condition)) {
            Calculator c = Calculator.createStaticCalculator();
            c.setCurrentReport(report);

            Object o = c.eval(condition);

            // release current report after calculation.
            c.release();

            if (!Boolean.TRUE.equals(o)) {
                FRContext.getLogger().log(Level.INFO, "The condition " + this.condition + " is non-compliance");
                throw new MismatchException();
            }
        }
    }

    /**
     * Read the xml content.
     * @param reader the specified xml reader
     * @see com.fr.base.xml.XMLReadable#readXML(com.fr.base.xml.XMLableReader)
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Condition".equals(reader.getTagName())) {
            this.setCondition(reader.getElementValue());
        }
    }

    /**
     * Write the xml contents to the writer.
     *
     * @param writer writer to export
     * @see com.fr.base.xml.XMLWriter#writeXML(java.io.PrintWriter)
     */
    public void writeXML(PrintWriter writer) {
           if (StringUtils.isNotBlank(this.condition)) {
               // The CDATA wrapper lets characters such as < and & stay unescaped in the formula.
               writer.print("<Condition><![CDATA[" + this.condition + "]]></Condition>");
           }
       }

    /**
     * clone
     *
     * @return 克隆后的对象
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
