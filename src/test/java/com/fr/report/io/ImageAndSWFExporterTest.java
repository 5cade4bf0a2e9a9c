/*
 * Builds an 80-row sheet that spans more than one page. `pageCountAndHeight` walks its pages to
 * count them and add up their paper heights. ImageExporter must stack every page into one PNG
 * whose height equals that sum. SWFExporter must produce an uncompressed SWF with one frame per
 * page; this is verified by parsing the header and walking every tag to the End tag.
 */
package com.fr.report.io;

import com.fr.report.DefaultCellElement;
import com.fr.report.PageIterator;
import com.fr.report.ReportPage;
import com.fr.report.WorkSheet;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

public class ImageAndSWFExporterTest extends TestCase {

	private static WorkSheet twoPageSheet() {
		WorkSheet sheet = new WorkSheet();
		// 80 rows are enough for more than one page, which the image test asserts before relying
		// on it.
		for (int row = 0; row < 80; row++) {
			sheet.addCellElement(new DefaultCellElement(0, row, "row " + row));
		}
		return sheet;
	}

	private static int[] pageCountAndHeight(WorkSheet sheet) {
		int count = 0;
		int height = 0;
		PageIterator pages = sheet.generateReportPageIterator();
		while (pages.hasNext()) {
			ReportPage page = pages.next();
			count++;
			// The sum of paper heights is the height the stacked image must have.
			height += page.getPaperHeight();
		}
		return new int[]{count, height};
	}

	public void testImageStacksAllPages() throws Exception {
		WorkSheet sheet = twoPageSheet();
		int[] pages = pageCountAndHeight(sheet);
		assertTrue(pages[0] > 1);

		ImageExporter exporter = new ImageExporter();
		exporter.setSuffix("png");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exporter.export(out, sheet.generateReportPageIterator());

		BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(pages[1], image.getHeight());
		// the first page shows its text: some pixel is not white
		boolean painted = false;
		// Only the first slice of the image, height divided by page count, is scanned, so the text
		// found belongs to the first page.
		for (int y = 0; y < image.getHeight() / pages[0] && !painted; y++) {
			for (int x = 0; x < image.getWidth() && !painted; x++) {
				// Masking with 0xFFFFFF drops the alpha byte, so only the colour decides whether a
				// pixel is white.
				painted = (image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF;
			}
		}
		assertTrue(painted);
	}

	public void testSWFHasOneFramePerPage() throws Exception {
		WorkSheet sheet = twoPageSheet();
		int pageCount = pageCountAndHeight(sheet)[0];

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new SWFExporter().export(out, sheet.generateReportPageIterator());
		byte[] swf = out.toByteArray();

		// "FWS" is the signature of an uncompressed SWF file.
		assertEquals("FWS", new String(swf, 0, 3, "US-ASCII"));
		// Bytes 4 to 7 hold the file length, little-endian, and it must equal the number of bytes
		// written.
		int length = (swf[4] & 0xFF) | (swf[5] & 0xFF) << 8 | (swf[6] & 0xFF) << 16 | (swf[7] & 0xFF) << 24;
		assertEquals(swf.length, length);
		// after the frame rectangle: frame rate and frame count
		int rectBits = 5 + 4 * ((swf[8] & 0xFF) >> 3);
		// Skips the rectangle and the 2-byte frame rate. With a 9-byte rectangle the frame count
		// sits at bytes 19 and 20.
		int pos = 8 + (rectBits + 7) / 8 + 2;
		int frameCount = (swf[pos] & 0xFF) | (swf[pos + 1] & 0xFF) << 8;
		assertEquals(pageCount, frameCount);

		// walk the tags: as many ShowFrame tags as frames, ending with End
		pos += 2;
		int showFrames = 0;
		int code = -1;
		while (pos < swf.length) {
			// Each tag starts with a 16-bit little-endian header: the upper 10 bits are the tag
			// code and the lower 6 bits the length.
			int header = (swf[pos] & 0xFF) | (swf[pos + 1] & 0xFF) << 8;
			pos += 2;
			code = header >> 6;
			int len = header & 0x3F;
			// A length of 0x3F means the real length follows in the next 4 bytes.
			if (len == 0x3F) {
				len = (swf[pos] & 0xFF) | (swf[pos + 1] & 0xFF) << 8 | (swf[pos + 2] & 0xFF) << 16 | (swf[pos + 3] & 0xFF) << 24;
				pos += 4;
			}
			pos += len;
			// Tag code 1 is ShowFrame. The loop must end exactly at the file's end with the End
			// tag (code 0) last.
			if (code == 1) {
				showFrames++;
			}
		}
		assertEquals(swf.length, pos);
		assertEquals(0, code);
		assertEquals(pageCount, showFrames);
	}
}
