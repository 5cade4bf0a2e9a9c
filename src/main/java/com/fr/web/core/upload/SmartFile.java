/*
 * Holds the name, declared content type and raw bytes of one uploaded file, exactly as given to
 * the constructor, and returns them unchanged.
 */
package com.fr.web.core.upload;

/**
 * One file of a multipart upload.
 */
public class SmartFile {

	private String fileName;
	private String contentType;
	private byte[] bytes;

	public SmartFile(String fileName, String contentType, byte[] bytes) {
		this.fileName = fileName;
		this.contentType = contentType;
		this.bytes = bytes;
	}

	public String getFileName() {
		return fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
