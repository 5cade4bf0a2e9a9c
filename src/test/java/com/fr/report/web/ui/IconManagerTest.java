package com.fr.report.web.ui;

import java.awt.image.BufferedImage;

import junit.framework.TestCase;

/**
 * The icon classes served to the browser after icons are added or replaced.
 */
public class IconManagerTest extends TestCase {
	private static final String WEB_ROOT = "/ReportServer";

	public void testCssIsBuiltAfreshAfterIconsChange() {
		IconManager im = new IconManager();
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		// loads the built-in image onto the registered icon, so it can be put back below
		assertNotNull(im.getIconImage("submit"));
		try {
			assertTrue(im.addIcon(new Icon("csstest1", image), false));
			assertEquals("css:x-emb-csstest1", im.getCssInfo("csstest1", WEB_ROOT));
			assertTrue(im.addIcon(new Icon("csstest2", image), false));
			assertEquals("css:x-emb-csstest2", im.getCssInfo("csstest2", WEB_ROOT));
			String css = new String(im.getCssFile(WEB_ROOT, "Mozilla/5.0"));
			assertEquals(css, css.indexOf(".x-emb-csstest1{"), css.lastIndexOf(".x-emb-csstest1{"));

			// a built-in icon replaced by an image of one's own
			assertTrue(im.addIcon(new Icon("submit", image), true));
			assertEquals("css:x-emb-submit", im.getCssInfo("submit", WEB_ROOT));
		} finally {
			im.removeIcon("csstest1");
			im.removeIcon("csstest2");
			im.addIcon(IconManager.SUBMIT, true);
		}
	}
}
