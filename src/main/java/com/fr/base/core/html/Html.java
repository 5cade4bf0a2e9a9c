package com.fr.base.core.html;

import java.io.PrintWriter;

/**
 * A piece of html.
 */
public interface Html {
    public void writeHtml(PrintWriter writer);

    public String toHtml();
}
