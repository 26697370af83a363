/*
 * Calendar arithmetic, formatting and parsing of Dates in a chosen time zone. Each helper builds a
 * fresh Calendar or SimpleDateFormat per call through calendarOf or its own code, so no instance
 * is shared between calls. The Utc variants pass UTC_ZONE, and formatting and parsing default to
 * POSIX_LOCALE.
 */
package app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public abstract class DateUtils {
   /**
    * The POSIX variant of US English gives fixed month and day names whatever the device locale.
    */
   public static final Locale POSIX_LOCALE = new Locale("en", "US", "POSIX");
   public static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");
   public static final TimeZone BERLIN_ZONE = TimeZone.getTimeZone("Europe/Berlin");

   public static Date addDays(Date date, int days, TimeZone timeZone) {
      return addField(date, Calendar.DAY_OF_MONTH, days, timeZone);
   }

   public static Date addDaysUtc(Date date, int days) {
      return addDays(date, days, UTC_ZONE);
   }

   public static Date addMonths(Date date, int months, TimeZone timeZone) {
      return addField(date, Calendar.MONTH, months, timeZone);
   }

   public static Date addSeconds(Date date, long seconds) {
      // Plain millisecond arithmetic, so unlike addDays it ignores daylight-saving shifts in any
      // zone.
      return new Date(date.getTime() + seconds * 1000L);
   }

   public static Date startOfDayUtc(Date date) {
      return startOfDay(date, UTC_ZONE);
   }

   public static Date startOfDay(Date date, TimeZone timeZone) {
      Calendar calendar = calendarOf(date, timeZone);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      return calendar.getTime();
   }

   /**
    * TimeUnit.convert truncates, so 36 hours gives 1, and a date2 before date1 gives a negative
    * count.
    */
   public static long daysBetween(Date date1, Date date2) {
      return diff(date1, date2, TimeUnit.DAYS);
   }

   public static String formatUtc(Date date, String pattern) {
      return format(date, pattern, UTC_ZONE);
   }

   public static String format(Date date, String pattern, TimeZone timezone) {
      return format(date, pattern, POSIX_LOCALE, timezone);
   }

   public static String format(Date date, String pattern, Locale locale, TimeZone timezone) {
      // An invalid pattern throws here, outside the try; only failures of format itself become
      // null.
      DateFormat df = new SimpleDateFormat(pattern, locale);
      df.setTimeZone(timezone);
      try {
         return df.format(date);
      } catch (Exception e) {
         return null;
      }
   }

   public static Date addField(Date date, int field, int amount, TimeZone timeZone) {
      Calendar c = calendarOf(date, timeZone);
      // Calendar.add clamps the day, e.g. adding one month to 2019-01-31 gives 2019-02-28.
      c.add(field, amount);
      return c.getTime();
   }

   public static int getFieldUtc(Date date, int field) {
      return getField(date, field, UTC_ZONE);
   }

   public static int getField(Date date, int field, TimeZone timeZone) {
      Calendar c = calendarOf(date, timeZone);
      return c.get(field);
   }

   public static int getDaysInMonthUtc(Date date) {
      return getDaysInMonth(date, UTC_ZONE);
   }

   /**
    * @return number of days within the month of the date in the given time zone,
    * e.g. 2019-03-01 will return 31.
    */
   public static int getDaysInMonth(Date date, TimeZone timeZone) {
      Calendar c = calendarOf(date, timeZone);
      return c.getActualMaximum(Calendar.DAY_OF_MONTH);
   }

   private static Calendar calendarOf(Date d, TimeZone timeZone) {
      Calendar c = Calendar.getInstance();
      c.setTimeZone(timeZone);
      c.setTime(d);
      return c;
   }

   public static long diff(Date date1, Date date2, TimeUnit timeUnit) {
      long diffInMillies = date2.getTime() - date1.getTime();
      return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
   }

   /**
    * @return the end date of the month in UTC e.g. <br>
    * 2019-02-02 => 2019-02-28 23:59:59 <br>
    * 2019-01-31 => 2019-01-31 23:59:59 <br>
    */
   public static Date endOfMonthUtc(Date date) {
      return endOfMonth(date, UTC_ZONE);
   }

   public static Date endOfMonth(Date date, TimeZone timeZone) {
      // go to the start of the month, add one month and subtract one second
      // e.g.
      // 2019-02-21 => 2019-02-28 23:59:59
      return addSeconds(addMonths(startOfMonth(date, timeZone), 1, timeZone), -1);
   }

   /**
    * Counts the Monday-based weeks the month of date spans; the day within the month does not
    * affect the result.
    */
   public static int getWeekOfMonth(Date date, TimeZone timeZone) {
      Calendar calendar = calendarOf(date, timeZone);
      calendar.set(Calendar.DAY_OF_MONTH, 1);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      int dow = calendar.get(Calendar.DAY_OF_WEEK);
      // SUNDAY is 1 and MONDAY 2 in Calendar, so this is the number of days before the 1st since
      // Monday, with Sunday wrapping to 6.
      int days = dow - 2;
      if (days < 0) {
         days += 7;
      }
      days += calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
      // Example: February 2019 starts on a Friday, so 4 + 28 = 32 and ceil(32/7) = 5.
      return (int) Math.ceil(days / 7.0);
   }

   // Get date relative to start of the month in the given time zone e.g. <br>
   // 2019-02-18 19:23:24.028 -> 2019-02-01 00:00:00.000 <br>
   // 2019-01-18 01:23:24.028 -> 2019-01-01 00:00:00.000
   public static Date startOfMonth(Date date, TimeZone timeZone) {
      Calendar c = calendarOf(date, timeZone);
      c.set(Calendar.DAY_OF_MONTH, 1);
      return startOfDay(c.getTime(), timeZone);
   }

   /**
    * With start after end no time lies strictly between them, so only an exact endpoint can match,
    * and only when inclusive.
    */
   public static boolean isInRange(Date date, Date start, Date end, boolean inclusive) {
      long time = date.getTime();
      long s = start.getTime(), e = end.getTime();

      if (inclusive) {
         if (time == s || time == e) return true;
      }

      return time > s && time < e;
   }

   public static Date parseUtc(String value, String pattern) {
      return parse(value, pattern, POSIX_LOCALE, UTC_ZONE);
   }

   public static Date parse(String value, String pattern, Locale locale, TimeZone timeZone) {
      if (value == null) return null;
      if (value.isEmpty()) return null;

      DateFormat df = new SimpleDateFormat(pattern, locale);
      df.setTimeZone(timeZone);
      try {
         // parse(String) can stop before the end, so trailing text after a match still yields a
         // date.
         return df.parse(value);
      } catch (ParseException e) {
         return null;
      }
   }

   public static Date setField(Date date, int field, int value, TimeZone timeZone) {
      Calendar calendar = calendarOf(date, timeZone);
      // Calendar is lenient by default, so setting day 31 in February 2019 rolls over to
      // 2019-03-03.
      calendar.set(field, value);
      return calendar.getTime();
   }

}
