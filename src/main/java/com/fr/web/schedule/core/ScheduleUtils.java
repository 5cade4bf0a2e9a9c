/*
 * Runs every task from the ScheduleManager on one daemon Timer; when a task fires, each of its
 * actions executes its reportlet and saves the result under the environment path. startSchedule
 * and stopSchedule share the static timer and are synchronized, so a restart cancels the old timer
 * before it schedules again. runAction builds the parameter map and executes the template. It
 * exports the result as <action>.cpt into the folder from getSaveDiractoryFromTaskAction and then
 * writes info.xml there through ViewScheduleSavedInfo. A lookup with no date picks the newest
 * dated folder that holds that info.xml.
 */
package com.fr.web.schedule.core;

import com.fr.base.FRContext;
import com.fr.base.file.ScheduleManager;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.io.TemplateExporter;
import com.fr.report.parameter.Parameter;
import com.fr.web.ReportletRequest;
import com.fr.web.core.WebUtils;
import com.fr.web.schedule.ReportletInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * Runs the tasks of schedule.xml at their times and keeps their results: each action's report,
 * executed, is saved with an info.xml into WEB-INF/schedule/&lt;task&gt;/&lt;action&gt;/&lt;yyyyMMdd&gt;.
 */
public class ScheduleUtils {

	public static final String SCHEDULE_FOLDER = "schedule";
	public static final String INFO_FILE = "info.xml";

	private static Timer timer;

	private ScheduleUtils() {
	}

	/**
	 * Starts running the tasks of schedule.xml; a former start is stopped.
	 */
	public static synchronized void startSchedule() throws Exception {
		stopSchedule();
		ScheduleManager manager = FRContext.getScheduleManager();
		// A daemon thread, so the timer does not keep the JVM running on its own.
		timer = new Timer("schedule", true);
		Date now = new Date();
		for (int i = 0; i < manager.getScheduleTaskCount(); i++) {
			final ScheduleManager.ScheduleTask task = manager.getScheduleTask(i);
			ScheduleManager.Frequency frequency = task.getFrequency();
			// Each task first runs at the frequency's next time after now and then every period at
			// a fixed rate; the catch is needed because an exception escaping run would end the
			// Timer thread and every task on it.
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					try {
						runTask(task, new Date());
					} catch (Exception e) {
						FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
					}
				}
			}, frequency.nextRunAfter(now), frequency.getPeriod());
		}
		FRContext.getLogger().info("The schedule is started with " + manager.getScheduleTaskCount() + " task(s).");
	}

	public static synchronized void stopSchedule() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Runs every action of the task and saves the results of the day of date.
	 */
	public static void runTask(ScheduleManager.ScheduleTask task, Date date) throws Exception {
		// Actions run in order and share date, so their results land in the same day folder; an
		// exception from one action stops the rest of the task.
		for (int i = 0; i < task.getActionCount(); i++) {
			ScheduleManager.ScheduleAction action = task.getAction(i);
			runAction(task.getName(), action.getName(), action.getReportletInfo(), date);
		}
	}

	/**
	 * Executes the reportlet with its parameters and saves it, with an info.xml that names it.
	 */
	public static File runAction(String taskName, String actionName, ReportletInfo info, Date date) throws Exception {
		// The same map serves both to resolve the template, through a request whose getParameter
		// reads it, and to execute it.
		final Map params = new HashMap();
		for (int i = 0; i < info.getParameterCount(); i++) {
			Parameter p = info.getParameter(i);
			params.put(p.getName(), p.getValue());
		}
		ReportTemplate template = WebUtils.reportlet2ReportTemplate(info.getReporletPath(), new ReportletRequest() {
			public Object getParameter(String name) {
				return params.get(name);
			}
		});
		ReportTemplate result = template.execute(params);

		File dir = getSaveDiractoryFromTaskAction(taskName, actionName, date);
		// Creates the day folder and its parents; a second run on the same date writes into that
		// folder again and replaces both files.
		dir.mkdirs();
		String fileName = safeName(actionName) + ".cpt";
		OutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			// The executed template is exported as a workbook when it is one and otherwise as a
			// single report; the stream is closed even if export throws.
			if (result instanceof WorkBook) {
				new TemplateExporter().export(out, (WorkBook) result);
			} else {
				new TemplateExporter().export(out, (Report) result);
			}
		} finally {
			out.close();
		}

		// info.xml is written only once the export has returned, since an exception from export
		// leaves the method first; the lookup without a date looks only at folders that hold
		// info.xml.
		ViewScheduleSavedInfo savedInfo = new ViewScheduleSavedInfo();
		savedInfo.addSavedFile(fileName, params);
		out = new FileOutputStream(new File(dir, INFO_FILE));
		try {
			BaseXMLUtils.writeXMLFile(out, savedInfo);
		} finally {
			out.close();
		}
		return dir;
	}

	/**
	 * WEB-INF/schedule/&lt;task&gt;/&lt;action&gt;/&lt;yyyyMMdd&gt;; without a date, the folder of the
	 * latest run (or the action's folder when it never ran).
	 */
	public static File getSaveDiractoryFromTaskAction(String taskName, String actionName, Date date) {
		File root = new File(FRContext.getCurrentEnv().getPath(), SCHEDULE_FOLDER);
		File dir = new File(new File(root, safeName(taskName)), safeName(actionName));
		if (date != null) {
			return new File(dir, new SimpleDateFormat("yyyyMMdd").format(date));
		}
		String[] runs = dir.list();
		// list gives null when the action folder does not exist, and then the action folder itself
		// is returned.
		if (runs == null || runs.length == 0) {
			return dir;
		}
		// yyyyMMdd names sort as text in date order, so scanning from the end finds the latest
		// run; folders without info.xml are passed over.
		Arrays.sort(runs);
		for (int i = runs.length - 1; i >= 0; i--) {
			if (new File(new File(dir, runs[i]), INFO_FILE).exists()) {
				return new File(dir, runs[i]);
			}
		}
		return dir;
	}

	/**
	 * Replaces '/', '\\' and ':' anywhere, and '.' only in first place, with '_', so "../a"
	 * becomes "_._a" and stays one path segment; null or empty becomes "_".
	 */
	private static String safeName(String name) {
		if (name == null || name.length() == 0) {
			return "_";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			sb.append(c == '/' || c == '\\' || c == ':' || c == '.' && i == 0 ? '_' : c);
		}
		return sb.toString();
	}
}
