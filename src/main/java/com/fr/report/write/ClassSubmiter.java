/*
 * Submitter that, once the inherited condition holds, creates an instance of a configured Submiter
 * class and passes it the same report and parameters; the class name is read from and written to a
 * Class tag.
 */
package com.fr.report.write;

import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;

import java.io.PrintWriter;
import java.util.Map;

public class ClassSubmiter extends AbstractSubmiter {
    private String className;

    public ClassSubmiter(){
    }

    public ClassSubmiter(String className){
        this.setClassName(className);
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Instantiate the configured submiter class and delegate to it.
     * @param report the specified entry report to read data.
     * @param parameterMap the parameters map
     */
    public void execute(Report report, Map parameterMap) throws Exception {
        try {
            //before execute, check conditon.
            super.execute(report, parameterMap);
        } catch (MismatchException me) {
            return;
        }

        // The class is loaded and a fresh instance is created on every execute, so the target
        // needs a no-argument constructor and must implement Submiter, or the cast throws
        // ClassCastException.
        Class clazz = FRCoreContext.classForName(this.getClassName());
        Submiter sub = (Submiter)clazz.newInstance();

        sub.execute(report, parameterMap);
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        String classNameString;
        if (reader.isChildNode() && reader.getTagName().equals("Class")){
            if ((classNameString = reader.getAttr("className")) != null)
                this.setClassName(classNameString);
        }
    }

    public void writeXML(PrintWriter writer){
        // Nothing is written without a class name; the condition follows the Class tag.
        if (this.getClassName() != null) {
            writer.println("<Class className=\""+this.getClassName()+"\" />");
        }
        super.writeXML(writer);
    }
}
