/*
 * Holds one attachment's id, type and image; the image field is transient, so a serialized copy
 * keeps only the id and type and comes back with a null image.
 */
package com.fr.web.core;

import java.awt.Image;
import java.io.Serializable;

/**
 * A temporary object the client fetches by id with op=attach_<type>.
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private transient Image image;

	public Attachment(String id, String type, Image image) {
		this.id = id;
		this.type = type;
		this.image = image;
	}

	public String getID() {
		return id;
	}

	public String getType() {
		return type;
	}

	public Image getImage() {
		return image;
	}
}
