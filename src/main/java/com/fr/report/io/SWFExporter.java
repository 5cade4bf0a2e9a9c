/*
 * Writes an uncompressed SWF movie, with one frame per page. Each page is rendered by
 * ImageExporter.paintPage, stored as a lossless ARGB bitmap and shown through a rectangular shape
 * filled with that bitmap. All tags are built in memory first because the header must hold the
 * total file length. Every page is placed at depth 1, so each frame after the first removes the
 * previous page before placing its own. The stage is as wide and as high as the largest page.
 */
package com.fr.report.io;

import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/**
 * 导出Flash(.swf): 每页一帧, 帧中是画好的页面图片
 */
public class SWFExporter extends AbstractExporter {
	private static final int SWF_VERSION = 8;
	/**
	 * SWF coordinates are in twips, 20 per pixel.
	 */
	private static final int TWIPS = 20;

	/**
	 * Tag codes used here; writeTag packs each one into a tag header.
	 */
	private static final int TAG_END = 0;
	private static final int TAG_SHOW_FRAME = 1;
	private static final int TAG_DEFINE_SHAPE = 2;
	private static final int TAG_SET_BACKGROUND_COLOR = 9;
	private static final int TAG_PLACE_OBJECT2 = 26;
	private static final int TAG_REMOVE_OBJECT2 = 28;
	private static final int TAG_DEFINE_BITS_LOSSLESS2 = 36;

	public SWFExporter() {
	}

	public void export(OutputStream out, WorkBook workBook) throws Exception {
		export(out, workBook.generateReportPageIterator());
	}

	public void export(OutputStream out, Report report) throws Exception {
		export(out, report.generateReportPageIterator());
	}

	public void export(OutputStream out, PageIterator pageIterator) throws Exception {
		List images = new ArrayList();
		// Sizes start at 1, so an empty iterator still gives a 1x1 stage with no frames.
		int width = 1;
		int height = 1;
		while (pageIterator.hasNext()) {
			ReportPage page = pageIterator.next();
			BufferedImage image = ImageExporter.paintPage(page);
			images.add(image);
			width = Math.max(width, image.getWidth());
			height = Math.max(height, image.getHeight());
		}

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// frame size
		BitWriter rect = new BitWriter();
		// The stage rectangle is in twips; e.g. a 600x800 page gives 12000x16000.
		writeRect(rect, width * TWIPS, height * TWIPS);
		body.write(rect.toByteArray());
		// frame rate 12.0 (8.8 fixed), frame count
		writeUI16(body, 12 << 8);
		writeUI16(body, images.size());

		// White RGB background, before any frame.
		writeTag(body, TAG_SET_BACKGROUND_COLOR, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
		for (int i = 0; i < images.size(); i++) {
			BufferedImage image = (BufferedImage) images.get(i);
			// Page i uses bitmap id 2i+1 and shape id 2i+2, so no two characters share an id; page
			// 0 uses 1 and 2.
			int bitmapId = 2 * i + 1;
			int shapeId = 2 * i + 2;
			writeTag(body, TAG_DEFINE_BITS_LOSSLESS2, defineBitsLossless2(bitmapId, image));
			writeTag(body, TAG_DEFINE_SHAPE, defineShape(shapeId, bitmapId, image.getWidth(), image.getHeight()));
			// The previous page is removed from depth 1 first, so the next shape can be placed
			// there.
			if (i > 0) {
				ByteArrayOutputStream remove = new ByteArrayOutputStream();
				writeUI16(remove, 1);
				writeTag(body, TAG_REMOVE_OBJECT2, remove.toByteArray());
			}
			ByteArrayOutputStream place = new ByteArrayOutputStream();
			place.write(0x02); // PlaceFlagHasCharacter
			writeUI16(place, 1); // depth
			writeUI16(place, shapeId);
			writeTag(body, TAG_PLACE_OBJECT2, place.toByteArray());
			// Ends the frame; the shape placed before it is displayed.
			writeTag(body, TAG_SHOW_FRAME, new byte[0]);
		}
		writeTag(body, TAG_END, new byte[0]);

		byte[] bodyBytes = body.toByteArray();
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		header.write('F');
		header.write('W');
		header.write('S');
		header.write(SWF_VERSION);
		// The length counts the 8 header bytes (signature, version and length) plus the body.
		writeUI32(header, 8 + bodyBytes.length);
		out.write(header.toByteArray());
		out.write(bodyBytes);
		out.flush();
	}

	/**
	 * Tag data holds the id, format 5, width and height, then zlib-compressed rows with 4 bytes
	 * per pixel in A, R, G, B order. Each color channel is premultiplied by alpha, e.g. red 200 at
	 * alpha 128 becomes 200*128/255=100.
	 */
	private static byte[] defineBitsLossless2(int id, BufferedImage image) throws Exception {
		int w = image.getWidth();
		int h = image.getHeight();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		writeUI16(data, id);
		data.write(5); // 32-bit ARGB
		writeUI16(data, w);
		writeUI16(data, h);
		DeflaterOutputStream zip = new DeflaterOutputStream(data);
		int[] row = new int[w];
		byte[] pixels = new byte[w * 4];
		for (int y = 0; y < h; y++) {
			image.getRGB(0, y, w, 1, row, 0, w);
			for (int x = 0; x < w; x++) {
				int argb = row[x];
				int a = (argb >>> 24) & 0xFF;
				// premultiplied alpha
				pixels[x * 4] = (byte) a;
				pixels[x * 4 + 1] = (byte) (((argb >> 16) & 0xFF) * a / 255);
				pixels[x * 4 + 2] = (byte) (((argb >> 8) & 0xFF) * a / 255);
				pixels[x * 4 + 3] = (byte) ((argb & 0xFF) * a / 255);
			}
			zip.write(pixels);
		}
		// close finishes the deflate stream and writes its last bytes into data before data is
		// read.
		zip.close();
		return data.toByteArray();
	}

	/**
	 * The shape bounds match the image size in twips; the outline starts at (0,0) and goes right,
	 * down, left and up, which closes the rectangle.
	 */
	private static byte[] defineShape(int shapeId, int bitmapId, int w, int h) {
		int tw = w * TWIPS;
		int th = h * TWIPS;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		writeUI16(data, shapeId);
		BitWriter bits = new BitWriter();
		writeRect(bits, tw, th);
		// fill styles: one clipped bitmap fill
		bits.writeUB(1, 8);
		bits.writeUB(0x41, 8);
		bits.writeUB(bitmapId & 0xFF, 8);
		bits.writeUB((bitmapId >> 8) & 0xFF, 8);
		// matrix: scale 20 (one pixel is one twip without it)
		bits.writeUB(1, 1);
		// 16.16 fixed point: 20 << 16 = 1310720, which signedBits says needs 22 bits.
		int scale = TWIPS << 16;
		int scaleBits = signedBits(scale);
		bits.writeUB(scaleBits, 5);
		bits.writeSB(scale, scaleBits);
		bits.writeSB(scale, scaleBits);
		bits.writeUB(0, 1); // no rotate
		bits.writeUB(0, 5); // no translate bits
		bits.align();
		// line styles: none
		bits.writeUB(0, 8);
		// NumFillBits, NumLineBits
		bits.writeUB(1, 4);
		bits.writeUB(0, 4);
		// style change: move to (0,0), fill style 1
		bits.writeUB(0, 1);
		bits.writeUB(0, 1); // new styles
		bits.writeUB(0, 1); // line style
		bits.writeUB(1, 1); // fill style 1
		bits.writeUB(0, 1); // fill style 0
		bits.writeUB(1, 1); // move to
		// Both move coordinates are 0, which fits in one signed bit.
		bits.writeUB(1, 5);
		bits.writeSB(0, 1);
		bits.writeSB(0, 1);
		bits.writeUB(1, 1); // fill style 1 index
		// four edges of the rectangle
		writeStraightEdge(bits, tw, true);
		writeStraightEdge(bits, th, false);
		writeStraightEdge(bits, -tw, true);
		writeStraightEdge(bits, -th, false);
		// end of shape
		bits.writeUB(0, 6);
		bits.align();
		byte[] b = bits.toByteArray();
		data.write(b, 0, b.length);
		return data.toByteArray();
	}

	/**
	 * The 4-bit field stores the bit count minus 2, so at least 2 bits are used; e.g. a delta of
	 * 12000 needs 15 bits and stores 13.
	 */
	private static void writeStraightEdge(BitWriter bits, int delta, boolean horizontal) {
		int n = Math.max(signedBits(delta), 2);
		bits.writeUB(1, 1); // edge
		bits.writeUB(1, 1); // straight
		bits.writeUB(n - 2, 4);
		bits.writeUB(0, 1); // not general line
		bits.writeUB(horizontal ? 0 : 1, 1); // vertical flag
		bits.writeSB(delta, n);
	}

	/**
	 * All four values share one 5-bit size field, and the origin is always (0,0); the record is
	 * padded to a whole byte.
	 */
	private static void writeRect(BitWriter bits, int xMax, int yMax) {
		int n = Math.max(signedBits(xMax), signedBits(yMax));
		bits.writeUB(n, 5);
		bits.writeSB(0, n);
		bits.writeSB(xMax, n);
		bits.writeSB(0, n);
		bits.writeSB(yMax, n);
		bits.align();
	}

	/**
	 * 有符号数需要的位数
	 */
	static int signedBits(int value) {
		int v = value < 0 ? ~value : value;
		int n = 1;
		while (v != 0) {
			n++;
			v >>>= 1;
		}
		return n;
	}

	private static void writeTag(ByteArrayOutputStream out, int code, byte[] data) {
		// A short header packs code<<6 with a length under 63, e.g. code 9 with 3 bytes gives
		// 0x0243. Longer data, and DefineBitsLossless2 in every case, use 0x3F followed by a
		// 32-bit length.
		if (data.length < 63 && code != TAG_DEFINE_BITS_LOSSLESS2) {
			writeUI16(out, (code << 6) | data.length);
		} else {
			writeUI16(out, (code << 6) | 0x3F);
			writeUI32(out, data.length);
		}
		out.write(data, 0, data.length);
	}

	/**
	 * Little-endian, low byte first; bits above 16 are dropped.
	 */
	private static void writeUI16(ByteArrayOutputStream out, int v) {
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
	}

	/**
	 * Little-endian 32-bit value, low byte first.
	 */
	private static void writeUI32(ByteArrayOutputStream out, int v) {
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
		out.write((v >> 16) & 0xFF);
		out.write((v >> 24) & 0xFF);
	}

	/**
	 * 按位写出, 高位在前
	 */
	private static class BitWriter {
		/**
		 * Holds the completed bytes; current holds the bits of the byte being filled, and count,
		 * from 0 to 7 between calls, says how many there are.
		 */
		private ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int current = 0;
		private int count = 0;

		/**
		 * Writes the low n bits of value, highest first; bits above n are ignored.
		 */
		void writeUB(int value, int n) {
			for (int i = n - 1; i >= 0; i--) {
				current = (current << 1) | ((value >>> i) & 1);
				count++;
				if (count == 8) {
					out.write(current);
					current = 0;
					count = 0;
				}
			}
		}

		/**
		 * A signed value is written as its low n bits, the same way as an unsigned one, so callers
		 * size n with signedBits.
		 */
		void writeSB(int value, int n) {
			writeUB(value, n);
		}

		/**
		 * Pads the partial byte with zero bits, because SWF records such as RECT end on a byte
		 * boundary.
		 */
		void align() {
			if (count > 0) {
				writeUB(0, 8 - count);
			}
		}

		/**
		 * Pending bits are flushed first, so any later write starts a new byte.
		 */
		byte[] toByteArray() {
			align();
			return out.toByteArray();
		}
	}
}
