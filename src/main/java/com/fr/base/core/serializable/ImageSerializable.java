/*
 * Lets an AWT Image travel through Java serialization even though Image itself is not
 * Serializable. writeObject turns the image into a BufferedImage and writes its width, height and
 * ARGB pixel array after the default fields. readObject reads them back in the same order and
 * rebuilds an ARGB BufferedImage, or sets the image to null when the -1 marker was written.
 */
package com.fr.base.core.serializable;

import com.fr.base.BaseUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serialisation wrapper for an AWT Image, which is not Serializable itself. The width, height
 * and ARGB pixels are written, and a BufferedImage is rebuilt from them on reading.
 */
public class ImageSerializable implements Serializable {
    private transient Image image;

    public ImageSerializable(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        BufferedImage bi = BaseUtils.toBufferedImage(image);
        if (bi == null) {
            // The -1 takes the place of the width, and nothing follows it; readObject tests the
            // first int for a negative value and stops before reading a height or pixels.
            out.writeInt(-1);
            return;
        }
        int w = bi.getWidth();
        int h = bi.getHeight();
        out.writeInt(w);
        out.writeInt(h);
        // getRGB with scansize w returns w*h ints row by row, for example 3*2 = 6 ints for a 3x2
        // image.
        out.writeObject(bi.getRGB(0, 0, w, h, null, 0, w));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int w = in.readInt();
        if (w < 0) {
            this.image = null;
            return;
        }
        int h = in.readInt();
        int[] pixels = (int[]) in.readObject();
        // TYPE_INT_ARGB keeps the alpha that getRGB wrote.
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        bi.setRGB(0, 0, w, h, pixels, 0, w);
        this.image = bi;
    }
}
