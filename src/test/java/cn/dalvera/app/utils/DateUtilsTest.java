/*
 * Checks that DateUtils.parserDate reads four server date forms (T-separated with seconds, with
 * milliseconds, space-separated with minutes, and date only) and gives null for text it cannot
 * parse. It also checks that getShowTime shows today as 今天 plus a time, shows other days as month,
 * day and time, and returns unparseable text unchanged.
 */
package cn.dalvera.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void readsTheServersDateForms() {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.parserDate("2024-05-01T20:30:15"));
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(15, c.get(Calendar.SECOND));
        c.setTime(DateUtils.parserDate("2024-05-01T20:30:15.123"));
        assertEquals(123, c.get(Calendar.MILLISECOND));
        c.setTime(DateUtils.parserDate("2024-05-01 20:30"));
        assertEquals(30, c.get(Calendar.MINUTE));
        c.setTime(DateUtils.parserDate("2024-05-01"));
        assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
        assertNull(DateUtils.parserDate("明天"));
    }

    @Test
    public void showsTodayByTimeAndOtherDaysByDate() {
        assertEquals("05-01 20:30", DateUtils.getShowTime("2024-05-01T20:30:15"));
        Date now = new Date();
        assertEquals("今天" + DateUtils.format0.format(now), DateUtils.getShowTime(now));
        // 86400000 ms is 24 hours, so this date falls on another calendar day and must use format6
        // rather than the 今天 form.
        Date tomorrow = new Date(now.getTime() + 86400000L);
        assertEquals(DateUtils.format6.format(tomorrow), DateUtils.getShowTime(tomorrow));
        assertEquals("明天", DateUtils.getShowTime("明天"));
    }
}
