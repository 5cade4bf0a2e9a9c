/*
 * Starts a report server fixture and checks that the schedule reportlet has nothing for task
 * daily, action sales. It then runs that task at once and checks both its saved files and the page
 * that now shows them.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.file.ScheduleManager;
import com.fr.web.schedule.core.ScheduleUtils;

import java.io.File;
import java.util.Date;

import junit.framework.TestCase;

/**
 * A task of the example schedule.xml saves its result, and ?reportlet=schedule shows it.
 */
public class ScheduleTest extends TestCase {

	private ReportServerFixture server;

	protected void setUp() throws Exception {
		server = new ReportServerFixture();
		server.start();
	}

	protected void tearDown() throws Exception {
		ScheduleUtils.stopSchedule();
		server.stop();
	}

	public void testTaskRunIsShownByScheduleReportlet() throws Exception {
		String before = pageOf("?reportlet=schedule&task=daily&action=sales");
		// The page text is the failure message, so a failed check shows what the server answered.
		assertTrue(before, before.indexOf(">The Report doesn't exist!<") > 0);

		ScheduleManager.ScheduleTask task = FRContext.getScheduleManager().getScheduleTask("daily");
		ScheduleUtils.runTask(task, new Date());
		File dir = ScheduleUtils.getSaveDiractoryFromTaskAction("daily", "sales", null);
		assertTrue(new File(dir, "info.xml").exists());
		assertTrue(new File(dir, "sales.cpt").exists());

		String after = pageOf("?reportlet=schedule&task=daily&action=sales");
		assertTrue(after, after.indexOf(">South<") > 0);
	}

	/**
	 * Each call opens a new session for the query and returns the text of its first page.
	 */
	private String pageOf(String query) throws Exception {
		String id = server.openSession(query);
		return ReportServerFixture.text(server.get("?op=page_content&pn=1&sessionID=" + id));
	}
}
