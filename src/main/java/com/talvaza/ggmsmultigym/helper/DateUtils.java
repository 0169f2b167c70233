/*
 * Holds one static helper that turns stored date text into a display form, or returns the original
 * text when it doesn't fit the input pattern.
 */
package com.talvaza.ggmsmultigym.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text conversion between two SimpleDateFormat patterns.
 */
public class DateUtils {

    /**
     * Rewrites value from inPattern to outPattern. A value that can't be parsed comes back unchanged;
     * null gives "".
     */
    public static String formatDate(String value, String inPattern, String outPattern) {
        if (value == null) {
            return "";
        }
        SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.getDefault());
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over, so such values come back unchanged.
        in.setLenient(false);
        try {
            Date date = in.parse(value);
            return new SimpleDateFormat(outPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return value;
        }
    }
}
