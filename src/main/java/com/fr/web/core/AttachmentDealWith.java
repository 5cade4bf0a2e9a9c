/*
 * Keeps image attachments in one static map shared by all callers, under ids it makes itself; each
 * static method locks the class, and an entry stays until removeAttachment drops it.
 */
package com.fr.web.core;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the attachments of the shown pages by id.
 */
public class AttachmentDealWith {

	private static Map attachmentMap = new HashMap();
	private static long counter = 0;

	private AttachmentDealWith() {
	}

	public static synchronized Attachment addAttachment(Image image) {
		// The counter keeps ids distinct when two images are added in the same millisecond.
		counter++;
		String id = "A" + Long.toHexString(System.currentTimeMillis()) + "_" + counter;
		Attachment attachment = new Attachment(id, "image", image);
		attachmentMap.put(id, attachment);
		return attachment;
	}

	public static synchronized Attachment getAttachment(String id) {
		return id == null ? null : (Attachment) attachmentMap.get(id);
	}

	public static synchronized void removeAttachment(String id) {
		attachmentMap.remove(id);
	}
}
