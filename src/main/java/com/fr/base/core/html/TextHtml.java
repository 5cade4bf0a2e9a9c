/*
 * Wraps a literal string as Html so it can be a Tag child; the text is printed without escaping,
 * and null writes nothing.
 */
package com.fr.base.core.html;

import java.io.PrintWriter;

/**
 * Raw html text, written as it is.
 */
public class TextHtml implements Html {
    private String text;

    public TextHtml(String text) {
        this.text = text;
    }

    public void writeHtml(PrintWriter writer) {
        if (text != null) {
            writer.print(text);
        }
    }

    public String toHtml() {
        return text == null ? "" : text;
    }
}
