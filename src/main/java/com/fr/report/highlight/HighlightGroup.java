/*
 * Stores an ordered list of highlights for a cell and applies them to a value. It also reads,
 * writes and deep-copies them as XML. apply evaluates each highlight's condition with the
 * calculator and, when it holds, runs all of that highlight's actions in list order, so later
 * actions act on the cell after earlier ones. The nested Highlight reads its name, condition and
 * actions from XML, creating each action from its class name, and writes them back in the same tag
 * layout.
 */
package com.fr.report.highlight;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.CellElement;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * The conditional formats of a cell: each highlight is a condition on the cell value and the
 * actions applied when it holds.
 */
public class HighlightGroup implements XMLable {
    private static final long serialVersionUID = 1L;

    private List highlightList = new ArrayList();

    public HighlightGroup() {
    }

    public int size() {
        return highlightList.size();
    }

    /**
     * Applies, in order, the actions of every highlight whose condition holds for the cell value.
     */
    public void apply(CellElement ce, Object value, Calculator cal) {
        for (int i = 0; i < highlightList.size(); i++) {
            Highlight h = (Highlight)highlightList.get(i);
            Condition condition = h.getCondition();
            // A highlight with no condition never applies.
            if (condition == null || !condition.eval(value, cal)) {
                continue;
            }
            for (int j = 0; j < h.getActionCount(); j++) {
                h.getAction(j).action(ce, cal);
            }
        }
    }

    public void readXML(XMLableReader reader) {
        // Reading the attributes clears the list, so a read replaces any existing highlights
        // instead of appending to them. Each Highlight child node is then added in document order.
        if (reader.isAttr()) {
            highlightList.clear();
        } else if (reader.isChildNode() && "Highlight".equals(reader.getTagName())) {
            Highlight h = new Highlight();
            reader.readXMLObject(h);
            highlightList.add(h);
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.println("<HighlightList>");
        for (int i = 0; i < highlightList.size(); i++) {
            ((Highlight)highlightList.get(i)).writeXML(writer);
        }
        writer.println("</HighlightList>");
    }

    /**
     * The copy gets a new list of cloned highlights, so changes to one group's list or highlights
     * do not reach the other.
     */
    public Object clone() throws CloneNotSupportedException {
        HighlightGroup group = (HighlightGroup)super.clone();
        group.highlightList = new ArrayList();
        for (int i = 0; i < highlightList.size(); i++) {
            group.highlightList.add(((Highlight)highlightList.get(i)).clone());
        }
        return group;
    }

    /**
     * One highlight: a name, a condition and actions.
     */
    public static class Highlight implements XMLReadable, Cloneable, Serializable {
        private static final long serialVersionUID = 1L;

        private String name = "";
        private Condition condition = null;
        private List actionList = new ArrayList();

        public Highlight() {
        }

        public void setName(String name) {
            this.name = name;
        }

        public Condition getCondition() {
            return condition;
        }

        public void setCondition(Condition condition) {
            this.condition = condition;
        }

        public int getActionCount() {
            return actionList.size();
        }

        public AbstractHighlightAction getAction(int index) {
            return (AbstractHighlightAction)actionList.get(index);
        }

        public void readXML(XMLableReader reader) {
            if (reader.isAttr()) {
                String tmp;
                // Without a name attribute, the name keeps its default "".
                if ((tmp = reader.getAttr("name")) != null) {
                    setName(tmp);
                }
            } else if (reader.isChildNode()) {
                String tagName = reader.getTagName();
                if (Condition.XML_TAG.equals(tagName)) {
                    setCondition(DataXMLUtils.readXMLCondition(reader));
                } else if ("HighlightAction".equals(tagName)) {
                    // The class attribute names the action class, which is created with
                    // newInstance, so the class needs an accessible no-argument constructor. A
                    // missing attribute skips the action. A creation or read failure is logged and
                    // the action is dropped.
                    String className = reader.getAttr("class");
                    if (className != null) {
                        try {
                            AbstractHighlightAction action = (AbstractHighlightAction)FRCoreContext.classForName(className).newInstance();
                            reader.readXMLObject(action);
                            actionList.add(action);
                        } catch (Exception e) {
                            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                        }
                    }
                }
            }
        }

        public void writeXML(PrintWriter writer) {
            writer.println("<Highlight name=\"" + com.fr.base.xml.BaseXMLUtils.xmlAttrEncode(name) + "\">");
            if (condition != null) {
                DataXMLUtils.writeXMLCondition(writer, condition);
            }
            for (int i = 0; i < actionList.size(); i++) {
                AbstractHighlightAction action = (AbstractHighlightAction)actionList.get(i);
                // The action's class name is written into the same attribute that readXML uses to
                // create it again.
                writer.print("<HighlightAction class=\"" + action.getClass().getName() + "\">");
                action.writeXML(writer);
                writer.println("</HighlightAction>");
            }
            writer.println("</Highlight>");
        }

        /**
         * The condition and actions are cloned; the name String is shared.
         */
        public Object clone() throws CloneNotSupportedException {
            Highlight h = (Highlight)super.clone();
            if (condition != null) {
                h.condition = (Condition)condition.clone();
            }
            h.actionList = new ArrayList();
            for (int i = 0; i < actionList.size(); i++) {
                h.actionList.add(((AbstractHighlightAction)actionList.get(i)).clone());
            }
            return h;
        }
    }
}
