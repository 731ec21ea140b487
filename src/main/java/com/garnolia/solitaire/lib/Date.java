/*
 * Formats millisecond timestamps for display and storage. Each method converts through Calendar
 * and java.util.Date in the device's default time zone and locale. Fixed patterns give a constant
 * digit layout for comparison or persistence, while the medium and short styles follow the
 * locale's conventions. The calendar day a timestamp falls on therefore depends on the default
 * time zone.
 */
package com.garnolia.solitaire.lib;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Date
{
    public static int GetDateIntRepresentation(long milliseconds)
    {
        // The round trip through Calendar yields the same instant it was given.
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date(milliseconds));
        java.util.Date date = c.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // Eight digits of year, month and day, so a larger integer is a later day.
        return Integer.parseInt(dateFormat.format(date));
    }

    public static int LocalizedFirstDayOfWeek()
    {
        Calendar c = Calendar.getInstance();
        // Returns a Calendar constant such as SUNDAY (1) or MONDAY (2), chosen by the default
        // locale.
        return c.getFirstDayOfWeek();
    }

    public static String ToStringConsistentDate(long milliseconds)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date(milliseconds));
        java.util.Date date = c.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        return dateFormat.format(date);
    }

    public static String ToStringMediumDate(long milliseconds)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date(milliseconds));
        java.util.Date date = c.getTime();

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        return dateFormat.format(date);
    }

    public static String ToStringPersistable(long milliseconds)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date(milliseconds));
        java.util.Date date = c.getTime();

        // Fourteen digits on a 24-hour clock, so strings from the same time zone sort
        // chronologically as plain text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(date);
    }

    public static String ToStringShortDate(long milliseconds)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date(milliseconds));
        java.util.Date date = c.getTime();

        // The layout and the order of day and month follow the default locale.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        return dateFormat.format(date);
    }

    public static String ToStringShortDateAndTime(long milliseconds)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date(milliseconds));
        java.util.Date date = c.getTime();

        DateFormat date_format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        return date_format.format(date);
    }

    public static String ToStringTinyDate(long milliseconds)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date(milliseconds));
        java.util.Date date = c.getTime();

        DateFormat date_format = DateFormat.getDateInstance(DateFormat.SHORT);
        // Month and day with two digits each, joined by a slash, whatever the locale's short
        // format is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
        return dateFormat.format(date);
    }

    public static String ToStringYear(long milliseconds)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date(milliseconds));
        java.util.Date date = c.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        return dateFormat.format(date);
    }
}
