/*
 * Checks `PaintUtils.valueToText`, which turns a cell value into display text. Without a format:
 * null and a chart give empty text, whole doubles print without decimals, and dates print a time
 * part only when the time is not midnight. With a DecimalFormat, numbers and numeric strings are
 * formatted while other text passes through unchanged, and a Formula is printed by its result.
 */
package com.fr.report.core;

import com.fr.chart.ChartPainter;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TextFormat;

import java.text.DecimalFormat;
import java.util.Calendar;

import junit.framework.TestCase;

public class PaintUtilsTest extends TestCase {

    public void testValueToText() {
        assertEquals("", PaintUtils.valueToText(null, null));
        assertEquals("3", PaintUtils.valueToText(new Double(3.0), null));
        assertEquals("2.5", PaintUtils.valueToText(new Double(2.5), null));
        Calendar cal = Calendar.getInstance();
        // `clear()` zeroes the time fields, so this date is at midnight and prints without a time.
        cal.clear();
        cal.set(2024, Calendar.MARCH, 5);
        assertEquals("2024-03-05", PaintUtils.valueToText(cal.getTime(), null));
        // A non-zero hour adds the time part to the text.
        cal.set(Calendar.HOUR_OF_DAY, 13);
        assertEquals("2024-03-05 13:00:00", PaintUtils.valueToText(cal.getTime(), null));
        // a chart has no text
        assertEquals("", PaintUtils.valueToText(new ChartPainter(), null));
        DecimalFormat df = new DecimalFormat("#,##0.00");
        assertEquals("1,234.50", PaintUtils.valueToText(new Double(1234.5), df));
        // A numeric string is parsed and then formatted like a number; "abc" cannot be parsed and
        // is returned as it is.
        assertEquals("1,234.50", PaintUtils.valueToText("1234.5", df));
        assertEquals("abc", PaintUtils.valueToText("abc", df));
        assertEquals("7", PaintUtils.valueToText(new Integer(7), TextFormat.getInstance()));
        Formula f = new Formula("=1");
        f.setResult(new Integer(12));
        // The Formula's result (12) is formatted, not its text "=1".
        assertEquals("12.00", PaintUtils.valueToText(f, df));
    }
}
