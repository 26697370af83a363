/*
 * Checks DateUtils arithmetic in UTC against the Berlin zone: where a day starts, adding days
 * across a daylight-saving switch, month lengths, range bounds and day differences.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void berlinDaysDifferFromUtcDaysAndKeepWallTimeOverDst() {
        Date lateEvening = DateUtils.parseUtc("2024-03-30 23:30", "yyyy-MM-dd HH:mm");
        // 23:30 UTC is already the next day in Berlin
        assertEquals("2024-03-30", DateUtils.formatUtc(DateUtils.startOfDayUtc(lateEvening), "yyyy-MM-dd"));
        // Under UTC+1, 23:30 UTC is 00:30 Berlin time, so the Berlin start of that day is midnight
        // of the next calendar day.
        assertEquals("2024-03-31 00:00", DateUtils.format(DateUtils.startOfDay(lateEvening, DateUtils.BERLIN_ZONE), "yyyy-MM-dd HH:mm", DateUtils.BERLIN_ZONE));
        // the DST switch on 31 March: adding a day keeps the Berlin wall time, not 24 hours
        Date noon = DateUtils.parse("2024-03-30 12:00", "yyyy-MM-dd HH:mm", DateUtils.POSIX_LOCALE, DateUtils.BERLIN_ZONE);
        Date next = DateUtils.addDays(noon, 1, DateUtils.BERLIN_ZONE);
        assertEquals("2024-03-31 12:00", DateUtils.format(next, "yyyy-MM-dd HH:mm", DateUtils.BERLIN_ZONE));
        // The switch night lacks one hour, so noon to noon spans 23 hours of real time.
        assertEquals(23L * 3600 * 1000, next.getTime() - noon.getTime());
        // February of a leap year, so 29 days.
        assertEquals(29, DateUtils.getDaysInMonth(DateUtils.parseUtc("2024-02-10", "yyyy-MM-dd"), DateUtils.BERLIN_ZONE));
    }

    @Test
    public void rangeIsInclusiveOnlyWhenAsked() {
        Date start = DateUtils.parseUtc("2024-01-01", "yyyy-MM-dd");
        Date end = DateUtils.parseUtc("2024-01-31", "yyyy-MM-dd");
        assertTrue(DateUtils.isInRange(end, start, end, true));
        // Without the inclusive flag the end bound itself lies outside the range.
        assertFalse(DateUtils.isInRange(end, start, end, false));
        // The two dates are 30 days apart, so this counts the days between them, not the 31 days
        // they cover.
        assertEquals(30, DateUtils.daysBetween(start, end));
    }
}
