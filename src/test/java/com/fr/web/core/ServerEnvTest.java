package com.fr.web.core;

import com.fr.base.dav.FileNode;

import java.io.File;
import java.io.InputStream;

import junit.framework.TestCase;

/**
 * ServerEnv over the example WEB-INF.
 */
public class ServerEnvTest extends TestCase {

	private ServerEnv env = new ServerEnv(new File("src/main/webapp/WEB-INF").getAbsolutePath());

	public void testTemplatesAndResourcesUnderWebInf() throws Exception {
		assertTrue(env.getPath().endsWith(File.separator));
		assertTrue(env.isTemplateExist("demo/basic.cpt"));
		assertEquals(1, ((com.fr.report.WorkBook) env.readTemplate("demo/basic.cpt")).getReportCount());
		InputStream in = env.readResource("datasource.xml");
		assertNotNull(in);
		in.close();
		assertNull(env.readResource("none.xml"));

		FileNode[] nodes = env.listFile("reportlets");
		assertEquals("reportlets/demo", nodes[0].getEnvPath());
		assertTrue(nodes[0].isDirectory());
	}

	public void testPathsOutsideTheirFolderAreRefused() throws Exception {
		assertFalse(env.isTemplateExist("../resources/datasource.xml"));
		try {
			env.readTemplate("../web.xml");
			fail("a template outside reportlets was read");
		} catch (java.io.IOException e) {
			// refused
		}
		assertNull(env.readResource("../web.xml"));
		assertNull(env.fileInputStream("../../pom.xml"));
	}
}
