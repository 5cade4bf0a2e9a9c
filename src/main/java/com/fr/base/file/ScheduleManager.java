/*
 * Loads and saves scheduled tasks as XML: the ScheduleManager element holds ScheduleTask elements,
 * and each of those holds a Frequency and any number of ScheduleAction elements that wrap a
 * ReportletInfo. Reading runs through XMLableReader callbacks, where each element's attribute
 * event resets its state and its child events build the nested objects. Tasks are kept in a
 * ListMap keyed by name, so they can be found by name or by position in file order. Frequency also
 * works out run times and the requested run date.
 */
package com.fr.base.file;

import com.fr.base.XMLFileManager;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.web.ui.DateEditor;
import com.fr.report.web.ui.impl.form.FormSubmitButton;
import com.fr.web.schedule.ReportletInfo;

import java.io.PrintWriter;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Iterator;
import java.util.Map;

/**
 * The scheduled tasks (schedule.xml), kept by name.
 */
public class ScheduleManager extends XMLFileManager {
    public static final String XML_TAG = "ScheduleManager";

    /**
     * When two tasks share a name, the later one replaces the value but keeps the position of the
     * first.
     */
    private ListMap taskMap = new ListMap();

    public ScheduleManager() {
    }

    public int getScheduleTaskCount() {
        return taskMap.size();
    }

    /**
     * The task at that index, in the order of schedule.xml.
     */
    public ScheduleTask getScheduleTask(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to count-1.
        return (ScheduleTask) taskMap.getByIndex(index);
    }

    /**
     * The task of that name, or null.
     */
    public ScheduleTask getScheduleTask(String taskName) {
        return (ScheduleTask) taskMap.get(taskName);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Cleared on the attribute event so that reading again does not add to old tasks.
            taskMap.clear();
        } else if (reader.isChildNode() && ScheduleTask.XML_TAG.equals(reader.getTagName())) {
            ScheduleTask task = new ScheduleTask();
            reader.readXMLObject(task);
            // A task without a name attribute is dropped, since it could not be keyed.
            if (task.getName() != null) {
                taskMap.put(task.getName(), task);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.println("<" + XML_TAG + ">");
        // The values come out in insertion order, so tasks are written in the order they were
        // read.
        for (Iterator it = taskMap.values().iterator(); it.hasNext();) {
            ((ScheduleTask) it.next()).writeXML(writer);
        }
        writer.println("</" + XML_TAG + ">");
    }

    /**
     * A scheduled task: its name, its frequency and its actions.
     */
    public static class ScheduleTask implements XMLReadable, Serializable {
        public static final String XML_TAG = "ScheduleTask";

        private String name;
        private Frequency frequency = new Frequency();
        private List actionList = new ArrayList();

        public String getName() {
            return name;
        }

        public Frequency getFrequency() {
            return frequency;
        }

        public int getActionCount() {
            return actionList.size();
        }

        public ScheduleAction getAction(int index) {
            return (ScheduleAction) actionList.get(index);
        }

        public void readXML(XMLableReader reader) {
            if (reader.isAttr()) {
                name = reader.getAttr("name");
                // Clearing keeps actions from an earlier read out of this one; the frequency is
                // kept as it is unless a Frequency child replaces it, so a new task without one
                // runs daily at 00:00.
                actionList.clear();
            } else if (reader.isChildNode()) {
                if (Frequency.XML_TAG.equals(reader.getTagName())) {
                    // A fresh Frequency means an absent attribute falls back to its default and
                    // does not keep an old value.
                    frequency = new Frequency();
                    reader.readXMLObject(frequency);
                } else if (ScheduleAction.XML_TAG.equals(reader.getTagName())) {
                    ScheduleAction action = new ScheduleAction();
                    reader.readXMLObject(action);
                    actionList.add(action);
                }
            }
        }

        public void writeXML(PrintWriter writer) {
            writer.println("<" + XML_TAG + " name=\"" + BaseXMLUtils.xmlAttrEncode(name) + "\">");
            frequency.writeXML(writer);
            for (int i = 0; i < actionList.size(); i++) {
                getAction(i).writeXML(writer);
            }
            writer.println("</" + XML_TAG + ">");
        }
    }

    /**
     * One action of a task: the reportlet it runs, with its parameters.
     */
    public static class ScheduleAction implements XMLReadable, Serializable {
        public static final String XML_TAG = "ScheduleAction";

        private String name;
        private ReportletInfo reportletInfo = new ReportletInfo();

        public String getName() {
            return name;
        }

        public ReportletInfo getReportletInfo() {
            return reportletInfo;
        }

        public void readXML(XMLableReader reader) {
            if (reader.isAttr()) {
                name = reader.getAttr("name");
            } else if (reader.isChildNode() && ReportletInfo.XML_TAG.equals(reader.getTagName())) {
                // A fresh ReportletInfo, so nothing from an earlier read is carried over.
                reportletInfo = new ReportletInfo();
                reader.readXMLObject(reportletInfo);
            }
        }

        public void writeXML(PrintWriter writer) {
            writer.println("<" + XML_TAG + " name=\"" + BaseXMLUtils.xmlAttrEncode(name) + "\">");
            reportletInfo.writeXML(writer);
            writer.println("</" + XML_TAG + ">");
        }
    }

    /**
     * When a task runs: every day at a time ("HH:mm"), or every interval minutes.
     */
    public static class Frequency implements XMLReadable, Serializable {
        public static final String XML_TAG = "Frequency";
        /**
         * The request parameter that names the day of the run to show (yyyy-MM-dd).
         */
        public static final String DATE_PARAMETER = "date";

        private String time = "00:00";
        /**
         * Any positive interval wins over time; zero or less means a daily run at time.
         */
        private int interval = 0;

        /**
         * The first run after now.
         */
        public Date nextRunAfter(Date now) {
            if (interval > 0) {
                // The 60000L literal does the multiplication in long; interval 15 gives now plus
                // 900000 ms, not aligned to any clock time.
                return new Date(now.getTime() + interval * 60000L);
            }
            Calendar c = Calendar.getInstance();
            c.setTime(now);
            // "7" has no minute part and gives minute 0; a part that is not a number throws
            // NumberFormatException.
            String[] hm = time.split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
            c.set(Calendar.MINUTE, hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // With time 08:30 and now at 09:00 on a day, today's 08:30 is not after now, so the
            // next day's 08:30 is returned; a time equal to now also moves to the next day.
            if (!c.getTime().after(now)) {
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return c.getTime();
        }

        /**
         * The millis between two runs.
         */
        public long getPeriod() {
            // 24*60*60*1000 = 86400000 ms for a daily run; interval 15 gives 900000.
            return interval > 0 ? interval * 60000L : 24L * 60 * 60 * 1000;
        }

        /**
         * The date of the run that the request parameters point at, or null for the latest run.
         */
        public Date getDateByRequest(Map parameters) {
            Object date = parameters == null ? null : parameters.get(DATE_PARAMETER);
            // A Date value is used as it is, while any other value is read through its text.
            if (date instanceof Date) {
                return (Date) date;
            }
            if (date == null || date.toString().trim().length() == 0) {
                return null;
            }
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(date.toString().trim());
            } catch (ParseException e) {
                // Text that does not start with a yyyy-MM-dd date gives null, as for the latest
                // run.
                return null;
            }
        }

        /**
         * The form that asks for the day of the run to show.
         */
        public WorkSheet createParameterForm(String taskName, String actionName) {
            // Row 0 holds the label, then the DateEditor, then the submit button in columns 0 to
            // 2.
            WorkSheet form = new WorkSheet();
            form.addCellElement(new DefaultCellElement(0, 0, "Date:"));
            DefaultCellElement dateCell = new DefaultCellElement(1, 0, null);
            DateEditor editor = new DateEditor();
            // Naming the editor's field DATE_PARAMETER makes the submitted value arrive under the
            // key that getDateByRequest reads.
            editor.setFieldName(DATE_PARAMETER);
            dateCell.setWidget(editor);
            form.addCellElement(dateCell);
            DefaultCellElement query = new DefaultCellElement(2, 0, "Query");
            query.setWidget(new FormSubmitButton("Query"));
            form.addCellElement(query);
            form.setColumnWidth(1, 120);
            return form;
        }

        public void readXML(XMLableReader reader) {
            if (reader.isAttr()) {
                String value;
                // An absent attribute leaves the current value in place.
                if ((value = reader.getAttr("time")) != null) {
                    time = value;
                }
                if ((value = reader.getAttr("interval")) != null) {
                    // Text that is not a whole number throws NumberFormatException.
                    interval = Integer.parseInt(value.trim());
                }
            }
        }

        public void writeXML(PrintWriter writer) {
            // The interval is written only when positive, so a zero interval reads back as the
            // default 0.
            writer.println("<" + XML_TAG + " time=\"" + BaseXMLUtils.xmlAttrEncode(time) + "\""
                    + (interval > 0 ? " interval=\"" + interval + "\"" : "") + "/>");
        }
    }
}
