/*
 * Two shared SimpleDateFormat instances, one for dates and one for dates with times.
 * SimpleDateFormat keeps working state in the instance, so the core format and parse methods are
 * overridden as synchronized to let threads take turns. The inherited one-argument format goes
 * through the synchronized three-argument one.
 */
package com.fr.base.core;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared date formats. They are used from many threads, so their format and parse are
 * synchronised.
 */
public class DateUtils {
    public static final DateFormat DATEFORMAT1 = new SyncDateFormat("yyyy-MM-dd");
    public static final DateFormat DATETIMEFORMAT1 = new SyncDateFormat("yyyy-MM-dd HH:mm:ss");

    private DateUtils() {
    }

    private static class SyncDateFormat extends SimpleDateFormat {
        SyncDateFormat(String pattern) {
            super(pattern);
        }

        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }

        public synchronized Date parse(String text, ParsePosition pos) {
            return super.parse(text, pos);
        }

        /**
         * The inherited body calls the two-argument parse, which takes the same lock again. The
         * lock is reentrant, so this does not block.
         */
        public synchronized Date parse(String source) throws ParseException {
            return super.parse(source);
        }
    }
}
