/*
 * Reads a multipart/form-data request body into memory and splits it on its boundary into parts,
 * keeping as SmartFile objects only the parts whose Content-Disposition has a non-empty filename.
 * initialize must run first so that upload has a request. upload then fills the one SmartFiles
 * that getFiles returns, and a second call appends to the same list. upload finds each delimiter
 * with indexOf, skips the rest of the delimiter line with skipLine, and splits headers from data
 * at the first blank line. It hands each part to addPart, which uses headerParam to read the
 * filename, as upload does for the boundary.
 */
package com.fr.web.core.upload;

import com.fr.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Reads the files of a multipart/form-data request.
 */
public class SmartUpload {

	/**
	 * Set by initialize; upload reads it, so initialize has to be called before upload.
	 */
	private HttpServletRequest request;
	private SmartFiles files = new SmartFiles();

	public SmartUpload() {
	}

	public void initialize(ServletContext application, HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
	}

	public SmartFiles getFiles() {
		return files;
	}

	/**
	 * Reads the whole body. A request that is not multipart gives no file.
	 */
	public void upload() throws IOException {
		String contentType = request.getContentType();
		// The type is compared in lower case, so "Multipart/Form-Data; boundary=x" is accepted;
		// any other type, or a missing boundary, returns with the file list left as it was.
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
			return;
		}
		String boundary = headerParam(contentType, "boundary");
		if (boundary == null) {
			return;
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The whole body is buffered first so that parts can be cut out by byte index.
		Utils.copyBinaryTo(request.getInputStream(), buffer);
		byte[] body = buffer.toByteArray();
		// Part headers are decoded with the request's character encoding, or UTF-8 when none is
		// set; the delimiter is built in ISO-8859-1 so each boundary character becomes one byte.
		String charset = request.getCharacterEncoding() == null ? "UTF-8" : request.getCharacterEncoding();
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");

		// With boundary "xyz" the delimiter is "--xyz"; any preamble before its first occurrence
		// is passed over, and no occurrence at all means no parts.
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			// "--" after the boundary ends the body
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			// Moves past the CRLF that ends the delimiter line, so start points at the first
			// header line.
			start = skipLine(body, start);
			// Headers end at the first blank line; the data begins 4 bytes later, after the
			// "\r\n\r\n".
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headerEnd < 0) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, charset);
			int dataStart = headerEnd + 4;
			// A part with no delimiter after it is dropped and parsing stops.
			int next = indexOf(body, delim, dataStart);
			if (next < 0) {
				break;
			}
			int dataEnd = next;
			// the CRLF before the boundary belongs to the boundary
			if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
				dataEnd -= 2;
			}
			// For an empty part "...\r\n\r\n--xyz", next equals dataStart and the blank line's
			// CRLF is taken off, giving dataEnd = dataStart - 2; Math.max turns that into a
			// zero-length array.
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			addPart(headers, data);
			// The delimiter that ended this part is the start of the next one.
			pos = next;
		}
	}

	private void addPart(String headers, byte[] data) {
		String disposition = null;
		String partType = null;
		// Header names are matched in lower case, lines without a colon are skipped, and a
		// repeated header keeps its last value.
		String[] lines = headers.split("\r\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String name = line.substring(0, colon).trim().toLowerCase();
			String value = line.substring(colon + 1).trim();
			if ("content-disposition".equals(name)) {
				disposition = value;
			} else if ("content-type".equals(name)) {
				partType = value;
			}
		}
		// A part without Content-Disposition is ignored, as is a form field whose disposition has
		// no filename parameter.
		if (disposition == null) {
			return;
		}
		String fileName = headerParam(disposition, "filename");
		if (fileName != null) {
			// browsers of old send the whole client path
			int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
			fileName = fileName.substring(slash + 1);
			if (fileName.length() > 0) {
				files.addFile(new SmartFile(fileName, partType, data));
			}
		}
	}

	/**
	 * Splits on semicolons and returns the value of the first part whose name before '=' matches
	 * param, ignoring case, with one pair of surrounding double quotes removed, so
	 * 'filename="a.txt"' gives a.txt; it returns null when no part names param.
	 */
	private static String headerParam(String header, String param) {
		String[] parts = header.split(";");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(param)) {
				String v = p.substring(eq + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	/**
	 * Returns the index just past the first CRLF at or after from, or b.length when there is none,
	 * and then the header search that follows finds nothing.
	 */
	private static int skipLine(byte[] b, int from) {
		for (int i = from; i < b.length - 1; i++) {
			if (b[i] == '\r' && b[i + 1] == '\n') {
				return i + 2;
			}
		}
		return b.length;
	}

	/**
	 * Plain byte-by-byte search that returns -1 when the pattern does not fit in the rest of b; a
	 * negative from is treated as 0.
	 */
	private static int indexOf(byte[] b, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (b[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
