/*
 * Formats dates for display and compares dates by calendar day; every formatter returns "" for
 * null. The formats are shared static SimpleDateFormat instances that use the default locale and
 * time zone.
 */
package com.elmelia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    private static SimpleDateFormat _dateTimeFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm");
    private static SimpleDateFormat _dateOnlyFormat = new SimpleDateFormat("dd MMM yyyy");
    private static SimpleDateFormat _dayOfTheWeek = new SimpleDateFormat("E");
    private static SimpleDateFormat _timeOnlyFormat = new SimpleDateFormat("h:mm a");

    public static String toDayOfTheWeek(Date date) {
        return date == null ? "" : _dayOfTheWeek.format(date);
    }

    public static String toString(Date date) {
        return date == null ? "" : _dateTimeFormat.format(date);
    }

    public static String toDateOnlyString(Date date) {
        return date == null ? "" : _dateOnlyFormat.format(date);
    }

    public static String toTimeOnlyString(Date date) {
        return date == null ? "" : _timeOnlyFormat.format(date);
    }

    public static Date now() {
        return new Date();
    }

    /**
     * Two nulls count as equal and a single null as unequal. Otherwise year, month and day are
     * compared in the default time zone, so two instants on the same local day match whatever
     * their times.
     */
    public static boolean equalWithoutTime(Date date1, Date date2) {
        if (date1 == null && date2 == null) {
            return true;
        } else if ((date1 == null && date2 != null) || (date1 != null && date2 == null)) {
            return false;
        }

        return date1.getYear() == date2.getYear()
                && date1.getMonth() == date2.getMonth()
                && date1.getDate() == date2.getDate();
    }
}
