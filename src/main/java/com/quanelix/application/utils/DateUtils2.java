/*
 * Parses and reformats date strings with a new SimpleDateFormat built on every call, so no
 * formatter is shared between calls. Most helpers catch any failure and return an empty string.
 * convertDate instead logs through HttpUtils.logError and formats the current time, and
 * hoursBetween returns 0 when its own parsing throws. nowAsString writes the "yyyy/MM/dd HH:mm:ss"
 * form that hoursBetween reads, and daysBetween divides hoursBetween's result.
 */
package com.quanelix.application.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {

    public static String convertDate(
                                     String inDate,
                                     String formatIn,
                                     String formatOut,
                                     Locale locale,
                                     TimeZone tzIn,
                                     TimeZone tzOut) {

        // Parsing and formatting each use their own zone, so the same instant is re-rendered as
        // the local time of tzOut.
        DateFormat inDf = new SimpleDateFormat(formatIn, locale);
        inDf.setTimeZone(tzIn);

        DateFormat outDf = new SimpleDateFormat(formatOut, locale);
        outDf.setTimeZone(tzOut);

        // Starts as the current time, so unparseable input is logged and the current moment in
        // formatOut is returned rather than an error.
        Date outDate = new Date();
        try {
            outDate = inDf.parse(inDate);
        }
        catch (ParseException e) {
            HttpUtils.logError(e);
        }

        return outDf.format(outDate);
    }

    public static String nowAsString() {
        // Uses the default locale and time zone; the pattern is the one hoursBetween and
        // daysBetween parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

    public static String extractDayFromIso(String isoDate) {
        try {
            // The 'Z' is a quoted literal, so the text is read in the default time zone rather
            // than as UTC, and the day printed is that of the same zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date myDate = simpleDateFormat.parse(isoDate);
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            return sdf.format(myDate);

        }
        catch (Exception e) {
            return "";
        }
    }

    public static String extractDayFromCompact(String compactDate) {


        try {
            // A compact date with no time is read as midnight in the default zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date myDate = simpleDateFormat.parse(compactDate);
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            return sdf.format(myDate);
        }
        catch (Exception e) {
            return "";
        }
    }

    // converts both GMT timestamps to the default time zone, then returns the whole hours between them
    public static int hoursBetween(String then, String now) {

        String formatIn = "yyyy/MM/dd HH:mm:ss";
        Locale locale = Locale.US;
        then = convertDate(then, formatIn, formatIn, locale, TimeZone.getTimeZone("Etc/GMT"), TimeZone
            .getDefault());
        now = convertDate(now, formatIn, formatIn, locale, TimeZone.getTimeZone("Etc/GMT"), TimeZone.getDefault());

        // No zone is set, so this parse uses the default zone that convertDate wrote into, giving
        // back the original instants.
        SimpleDateFormat format = new SimpleDateFormat(formatIn);
        int sinceHr = 0;
        try {
            Date thenDate = format.parse(then);
            Date nowDate = format.parse(now);

            long diff = nowDate.getTime() - thenDate.getTime();
            // Converts milliseconds to whole hours, truncated toward zero: 90 minutes (5,400,000
            // ms) gives 1, and a then later than now gives a negative count.
            sinceHr = (int) (diff / 1000L / 60 / 60);

        }
        catch (Exception e) {
            HttpUtils.logError(e);
        }

        return sinceHr;
    }

    public static String monthYearFromIso(String isoDate) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date myDate = simpleDateFormat.parse(isoDate);
            // Month as a short name in the default locale, followed by a two-digit year.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM, yy");
            return sdf.format(myDate);

        }
        catch (Exception e) {
            return "";
        }
    }

    public static String monthYearFromCompact(String compactDate) {

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date myDate = simpleDateFormat.parse(compactDate);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM, yy");
            return sdf.format(myDate);
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Whole days between two nowAsString() times ("yyyy/MM/dd HH:mm:ss"), from then to now.
     */
    public static int daysBetween(String then, String now) {
        // Integer division truncates, so 47 hours give 1 day and -30 hours give -1.
        return hoursBetween(then, now) / 24;
    }

    /**
     * The date part of a server time stamp ("yyyy-MM-dd'T'HH:mm:ss"), shown as "dd/MM/yyyy". Any
     * failure gives an empty string.
     */
    public static String formatDisplayDate(String timestamp) {
        try {
            // Parse and format share the default zone, so the date is shown as written;
            // DateFormat.parse(String) need not use the whole text, so extra characters after the
            // seconds do not cause a failure.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(timestamp);
            return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * The time part of a server time stamp ("yyyy-MM-dd'T'HH:mm:ss"), shown as "HH:mm". Any failure
     * gives an empty string.
     */
    public static String formatDisplayTime(String timestamp) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(timestamp);
            return new SimpleDateFormat("HH:mm", Locale.US).format(date);
        }
        catch (Exception e) {
            return "";
        }
    }
}
