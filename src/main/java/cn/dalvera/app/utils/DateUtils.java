/*
 * Parses date strings from the server by trying several patterns in turn, and formats dates for
 * display relative to the device's current day. parserDate returns null when no pattern fits, and
 * getShowTime builds on it. isToday, isYesterday and getWeekString read calendar fields in the
 * device's default time zone and locale.
 */
package cn.dalvera.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static SimpleDateFormat format0 = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.CHINA);
    public static SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.CHINA);
    public static SimpleDateFormat format5 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.CHINA);
    public static SimpleDateFormat format6 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /**
     * A string that fits no pattern is returned unchanged, not blank.
     */
    public static String getShowTime(String timeStr) {
        Date date = parserDate(timeStr);
        return date == null ? timeStr : getShowTime(date);
    }

    public static String getShowTime(Date date) {
        if (date == null)
            return "";
        // Today is the device's local calendar day.
        if (isToday(date.getTime())) {
            return "今天" + format0.format(date);
        } else {
            return format6.format(date);
        }
    }

    /**
     * Patterns are tried from the longest to the shortest because SimpleDateFormat.parse accepts
     * input that only begins with a match. A shorter pattern tried first would match a longer
     * string and drop its time or fraction. For example, a value shaped yyyy-MM-ddTHH:mm:ss fails
     * format5, format4 and format3, then matches format2.
     */
    public static Date parserDate(String dateStr) {
        Date date;
        try {
            date = format5.parse(dateStr);
        } catch (ParseException e) {
            try {
                date = format4.parse(dateStr);
            } catch (ParseException e1) {
                try {
                    date = format3.parse(dateStr);
                } catch (ParseException e2) {
                    try {
                        date = format2.parse(dateStr);
                    } catch (ParseException e3) {
                        try {
                            date = format1.parse(dateStr);
                        } catch (ParseException e4) {
                            try {
                                date = format.parse(dateStr);
                            } catch (ParseException e5) {
                                // Null means that no pattern fit; callers that call getTime on the
                                // result must check for it.
                                date = null;
                            }
                        }
                    }
                }
            }
        }
        return date;
    }

    public static boolean isYesterday(long date) {
        Calendar now = Calendar.getInstance();
        Calendar cdate = Calendar.getInstance();

        cdate.setTimeInMillis(date);

        // Stepping now back one day handles the ends of months and years, so on the first of a
        // month it compares against the last day of the month before.
        now.add(Calendar.DATE, -1);

        return now.get(Calendar.YEAR) == cdate.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == cdate.get(Calendar.MONTH)
                && now.get(Calendar.DATE) == cdate.get(Calendar.DATE);
    }

    public static boolean isToday(long date) {
        Calendar now = Calendar.getInstance();
        Calendar cdate = Calendar.getInstance();

        cdate.setTimeInMillis(date);

        return now.get(Calendar.YEAR) == cdate.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == cdate.get(Calendar.MONTH)
                && now.get(Calendar.DATE) == cdate.get(Calendar.DATE);
    }

    public static String getWeekString(long date) {
        Calendar cdate = Calendar.getInstance();
        cdate.setTimeInMillis(date);
        int week = cdate.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case Calendar.SATURDAY:
                return "周六";
            case Calendar.SUNDAY:
                return "周日";
            case Calendar.MONDAY:
                return "周一";
            case Calendar.TUESDAY:
                return "周二";
            case Calendar.WEDNESDAY:
                return "周三";
            case Calendar.THURSDAY:
                return "周四";
            case Calendar.FRIDAY:
                return "周五";

        }

        // DAY_OF_WEEK always gives one of the seven cases above, so this empty return is not
        // reached.
        return "";

    }

}
