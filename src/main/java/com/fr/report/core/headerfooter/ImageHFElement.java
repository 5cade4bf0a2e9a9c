/*
 * Holds an image for a header or footer. Because the Image field is transient, serialization
 * writes it as an ImageSerializable and reads it back from one.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An image.
 */
public class ImageHFElement extends HFElement {
    private static final long serialVersionUID = 1L;

    private transient Image image;

    public ImageHFElement() {
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        // Null is written when there is no image, so readObject always has one object to read.
        stream.writeObject(image == null ? null : new ImageSerializable(image));
    }

    private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
        stream.defaultReadObject();
        Object obj = stream.readObject();
        // A null or unexpected object leaves the image null.
        if (obj instanceof ImageSerializable) {
            image = ((ImageSerializable)obj).getImage();
        }
    }
}
