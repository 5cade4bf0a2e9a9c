/*
 * Serialises a FloatElement holding a 3 by 2 ARGB image through object streams and checks that the
 * value read back is a BufferedImage of the same size. The half-transparent pixel must keep its
 * value and an untouched pixel must still be fully transparent.
 */
package com.fr.base.core.serializable;

import com.fr.report.FloatElement;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import junit.framework.TestCase;

public class ImageSerializableTest extends TestCase {

    /**
     * A float element holding an image survives serialisation with its pixels.
     */
    public void testFloatElementImageSurvivesSerialisation() throws Exception {
        BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        // 0x80ff0000 is red with alpha 0x80, so the alpha channel is checked as well as the
        // colour.
        img.setRGB(2, 1, 0x80ff0000);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new FloatElement(img));
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        Image read = (Image) ((FloatElement) in.readObject()).getValue();
        // The cast also checks that the value comes back as a BufferedImage.
        BufferedImage bi = (BufferedImage) read;
        assertEquals(3, bi.getWidth());
        assertEquals(2, bi.getHeight());
        assertEquals(0x80ff0000, bi.getRGB(2, 1));
        assertEquals(0, bi.getRGB(0, 0));
    }
}
