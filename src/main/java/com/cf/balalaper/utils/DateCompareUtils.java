/*
 * Decides whether two millisecond timestamps fall in the same calendar year, month, day or
 * Monday-based week, using the default time zone and locale from Calendar.getInstance. Each
 * instance method reads its fields from the second timestamp, then reuses the same Calendar for
 * the first, so those reads must happen before the second setTime. The static overloads take the
 * singleton and a mask and can replace the second argument with the current time from DateUtils
 * before delegating.
 */
package com.cf.balalaper.utils;

import java.util.Calendar;
import java.util.Date;

public final class DateCompareUtils {
    public static final DateCompareUtils INSTANCE = new DateCompareUtils();

    private DateCompareUtils() {
    }

    // The static overloads fill in the current time when bit 1 of the mask is set.
    public static boolean isSameDay(DateCompareUtils dateUtils, long time, long tom, int mask, Object marker) {
        // marker is never read, and only the lowest mask bit has any effect in all four overloads.
        if ((mask & 1) != 0) {
            tom = DateUtils.INSTANCE.getCurrentTimeMillis();
        }
        return dateUtils.isSameDay(time, tom);
    }

    public static boolean isSameWeek(DateCompareUtils dateUtils, long time, long now, int mask, Object marker) {
        if ((mask & 1) != 0) {
            now = DateUtils.INSTANCE.getCurrentTimeMillis();
        }
        return dateUtils.isSameWeek(time, now);
    }

    public static boolean isSameMonth(DateCompareUtils dateUtils, long time, long tom, int mask, Object marker) {
        if ((mask & 1) != 0) {
            tom = DateUtils.INSTANCE.getCurrentTimeMillis();
        }
        return dateUtils.isSameMonth(time, tom);
    }

    public static boolean isSameYear(DateCompareUtils dateUtils, long time, long tom, int mask, Object marker) {
        if ((mask & 1) != 0) {
            tom = DateUtils.INSTANCE.getCurrentTimeMillis();
        }
        return dateUtils.isSameYear(time, tom);
    }

    /**
     * Only YEAR is compared, so any two instants within one calendar year match.
     */
    public final boolean isSameYear(long time, long tom) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(tom));
        int tomYear = cal.get(Calendar.YEAR);
        cal.setTime(new Date(time));
        int thisYear = cal.get(Calendar.YEAR);
        if (tomYear == thisYear) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isSameMonth(long time, long tom) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(tom));
        int tomMonth = cal.get(Calendar.MONTH);
        int tomYear = cal.get(Calendar.YEAR);
        cal.setTime(new Date(time));
        int thisMonth = cal.get(Calendar.MONTH);
        int thisYear = cal.get(Calendar.YEAR);
        // MONTH values repeat every year, so the years must be equal first.
        if (tomYear != thisYear) {
            return false;
        } else if (tomMonth == thisMonth) {
            return true;
        } else {
            return false;
        }
    }


    public final boolean isSameDay(long time, long tom) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(tom));
        int tomDay = cal.get(Calendar.DAY_OF_YEAR);
        int yearTom = cal.get(Calendar.YEAR);
        cal.setTime(new Date(time));

        int nowDay = cal.get(Calendar.DAY_OF_YEAR);
        int year = cal.get(Calendar.YEAR);
        // DAY_OF_YEAR also repeats every year, so day 40 of two different years is rejected here
        // by the year check.
        if (yearTom != year) {
            return false;
        } else if (tomDay == nowDay) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isSameWeek(long time, long now) {
        Calendar calendar = Calendar.getInstance();
        //设置周一为一周的第一天
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(new Date(now));
        int tomorrow = calendar.get(Calendar.WEEK_OF_YEAR);
        // The week number is paired with a week-based year, because WEEK_OF_YEAR near New Year can
        // belong to the neighbouring calendar year.
        int yearTom = weekYear(calendar, tomorrow);

        calendar.setTime(new Date(time));
        int today = calendar.get(Calendar.WEEK_OF_YEAR);
        int year = weekYear(calendar, today);

        if (yearTom != year) {
            return false;
        } else if (tomorrow == today) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adjusts the calendar year for weeks that straddle New Year. Week 1 read in December counts
     * as the next year, and week 52 or later read in January counts as the previous year. For
     * example, a late-December day that falls in week 1 and an early-January day in week 1 both
     * yield the later year, so they compare equal.
     */
    private static int weekYear(Calendar calendar, int week) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        if (week == 1 && month == Calendar.DECEMBER) {
            return year + 1;
        } else if (week >= 52 && month == Calendar.JANUARY) {
            return year - 1;
        }
        return year;
    }
}
