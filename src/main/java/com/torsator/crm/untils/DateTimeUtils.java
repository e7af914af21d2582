/*
 * Formats and parses dates with a new SimpleDateFormat on every call, in the default locale and
 * time zone, so no formatter is shared between threads. Every method ends up in one of the two
 * patterns below or in the digits-only pattern.
 */
package com.torsator.crm.untils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores and sends them: "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss".
 */
public class DateTimeUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_LONG = "yyyy-MM-dd HH:mm:ss";

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * Today, e.g. "2024-01-05".
     */
    public static String getDateStr() {
        return dateToStr(new Date());
    }

    /**
     * Now, e.g. "2024-01-05 09:30:12".
     */
    public static String getDateStrLong() {
        return dateToStrLong(new Date());
    }

    /**
     * Now as digits only, for file names, e.g. "20240105093012".
     */
    public static String getTimeStr() {
        // These are the same fields as DATE_LONG with no separators, so with four-digit years the
        // strings sort in time order.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    public static String dateToStr(Date date) {
        return new SimpleDateFormat(DATE, Locale.getDefault()).format(date);
    }

    public static String dateToStrLong(Date date) {
        return new SimpleDateFormat(DATE_LONG, Locale.getDefault()).format(date);
    }

    /**
     * A millisecond timestamp as "yyyy-MM-dd HH:mm:ss".
     */
    public static String longToStr(long timeStamp) {
        return dateToStrLong(new Date(timeStamp));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null when the text is empty or not in that form.
     */
    public static Date strLongToDate(String str) {
        if (StringTool.isEmpty(str)) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls over into the next year rather than giving null.
            return new SimpleDateFormat(DATE_LONG, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Now moved by the given number of days, e.g. -3 is three days ago at this time.
     */
    public static Date getDistanceDate(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across months and years, so -3 on the 2nd of a month lands in the
        // previous month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
