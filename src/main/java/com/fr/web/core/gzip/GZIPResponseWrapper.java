/*
 * Wraps a servlet response so its body passes through a GZIPOutputStream onto the real output
 * stream, with a gzip Content-Encoding header. The compressed stream is made lazily on the first
 * getOutputStream or getWriter, and only one of the two may be used per response. Content lengths
 * are dropped, and finishResponse must be called once the body is written so the gzip trailer goes
 * out and the real stream closes.
 */
package com.fr.web.core.gzip;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A response whose body is gzip-compressed.
 */
public class GZIPResponseWrapper extends HttpServletResponseWrapper {

	private HttpServletResponse origResponse;
	private GZIPServletStream stream;
	private PrintWriter writer;

	public GZIPResponseWrapper(HttpServletResponse response) {
		super(response);
		this.origResponse = response;
	}

	private GZIPServletStream createStream() throws IOException {
		if (stream == null) {
			// The header is set only once, when the compressed stream is first made.
			origResponse.setHeader("Content-Encoding", "gzip");
			stream = new GZIPServletStream(origResponse.getOutputStream());
		}
		return stream;
	}

	public ServletOutputStream getOutputStream() throws IOException {
		if (writer != null) {
			throw new IllegalStateException("getWriter() has already been called!");
		}
		return createStream();
	}

	public PrintWriter getWriter() throws IOException {
		if (writer != null) {
			return writer;
		}
		if (stream != null) {
			throw new IllegalStateException("getOutputStream() has already been called!");
		}
		String charset = origResponse.getCharacterEncoding();
		// Characters are encoded in the response charset, or ISO-8859-1 when none is set.
		writer = new PrintWriter(new OutputStreamWriter(createStream(), charset == null ? "ISO-8859-1" : charset));
		return writer;
	}

	/**
	 * Ignored because the length given is of the uncompressed body.
	 */
	public void setContentLength(int length) {
		// the compressed length differs
	}

	public void setContentLengthLong(long length) {
		// the compressed length differs
	}

	public void flushBuffer() throws IOException {
		if (writer != null) {
			writer.flush();
		} else if (stream != null) {
			stream.flush();
		}
	}

	/**
	 * Finishes the compressed body.
	 */
	public void finishResponse() {
		try {
			if (writer != null) {
				// Closing the writer closes the stream beneath it, which finishes the gzip data.
				writer.close();
			} else if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
		}
	}

	private static class GZIPServletStream extends ServletOutputStream {
		private ServletOutputStream out;
		private GZIPOutputStream gzip;
		private boolean closed = false;

		GZIPServletStream(ServletOutputStream out) throws IOException {
			this.out = out;
			this.gzip = new GZIPOutputStream(out);
		}

		public void write(int b) throws IOException {
			gzip.write(b);
		}

		public void write(byte[] b, int off, int len) throws IOException {
			gzip.write(b, off, len);
		}

		public void flush() throws IOException {
			// After close, flush does nothing, so a late flushBuffer never writes to finished gzip
			// data.
			if (!closed) {
				gzip.flush();
			}
		}

		public void close() throws IOException {
			if (!closed) {
				closed = true;
				// finish writes the remaining compressed data and trailer before the real stream
				// closes; the closed flag makes a second close do nothing.
				gzip.finish();
				out.close();
			}
		}

		public boolean isReady() {
			return out.isReady();
		}

		public void setWriteListener(WriteListener listener) {
			out.setWriteListener(listener);
		}
	}
}
