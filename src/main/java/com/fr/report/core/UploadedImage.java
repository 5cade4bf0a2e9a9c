/*
 * Paints an image kept as raw bytes. The bytes are decoded lazily into a transient Image by
 * readImage, which getImage and paint call, so the image is rebuilt after deserialization.
 * setBytes clears the cached image so the next paint decodes the new data.
 */
package com.fr.report.core;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLableReader;
import com.fr.report.painter.AbstractPainter;

import java.awt.Graphics;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class UploadedImage extends AbstractPainter {
    private byte[] bytes;
    private transient Image image;

    public UploadedImage(byte[] data) {
        bytes = data;
        readImage();
    }

    @Override
    public void readXML(XMLableReader reader) {

    }

    @Override
    public void writeXML(PrintWriter writer) {

    }

    private void readImage() {
        if (image != null) {
            return;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        try {
            image = BaseUtils.readImage(bais);
            bais.close();
        } catch (IOException e) {
            // A decode failure shows the default image rather than failing the paint.
            image = BaseCoreConstants.getDefaultImage();
        }
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] data) {
        this.bytes = data;
        this.image = null;
    }

    @Override
    public void paint(Graphics g, int width, int height, Style style) {
        Image img = getImage();
        // The style's image layout decides how the image is placed within width by height.
        GraphHelper.paintImage(g, width, height, img, style, style.getImageLayout(), -1, -1);
    }

    public Image getImage() {
        readImage();
        return image;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
