/*
 * Week-day helpers keyed by Calendar's day constants. They give two-letter names taken from the
 * default locale's weekday names, and they test whether a set of days is every day, weekend only
 * or workdays only. The sets hold Calendar values, SUNDAY through SATURDAY.
 */
package com.jalnetor.utils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Set;

public class WeekDays
{
    public static final int SUNDAY = Calendar.SUNDAY;
    public static final int MONDAY = Calendar.MONDAY;
    public static final int TUESDAY = Calendar.TUESDAY;
    public static final int WEDNESDAY = Calendar.WEDNESDAY;
    public static final int THURSDAY = Calendar.THURSDAY;
    public static final int FRIDAY = Calendar.FRIDAY;
    public static final int SATURDAY = Calendar.SATURDAY;

    /**
     * getWeekdays returns an array indexed by the Calendar constants, so its entries line up with
     * SUNDAY through SATURDAY.
     */
    private static final String[] weekdayNames = new java.text.DateFormatSymbols().getWeekdays();

    /**
     * Declared before the static block that fills it, because static initialisers run in text
     * order.
     */
    private static String[] shortWeekdayNames = new String[weekdayNames.length];

    static {
        for (int index = 0; index < weekdayNames.length; index++) {
            String name = weekdayNames[index];
            if (name == null) {
                continue;
            }
            // Names are cut to their first two characters, so "Monday" becomes "Mo"; shorter names
            // are kept, and null slots stay null.
            if (name.length() > 2) {
                name = name.substring(0, 2);
            }
            shortWeekdayNames[index] = name;
        }
    }

    public static String getShortWeekdayName(int weekday) {
        // The Calendar constant is the index; a value past the array end throws
        // ArrayIndexOutOfBoundsException.
        return shortWeekdayNames[weekday];
    }

    public static final int[] WEEKEND_DAYS = new int[]{SUNDAY, SATURDAY};

    public static boolean isEveryDay(Set<Integer> days) {
        // Only the size is checked, so any seven distinct values count.
        return days.size() == 7;
    }

    /**
     * True only when no workday is present and both SUNDAY and SATURDAY are, so {SUNDAY, SATURDAY}
     * is true and {SATURDAY} is false; other values are ignored.
     */
    public static boolean isWeekendOnly(Set<Integer> days) {
        for (int day : WORKDAYS) {
            if (days.contains(day)) {
                return false;
            }
        }
        for (int day : WEEKEND_DAYS) {
            if (!days.contains(day)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirror of isWeekendOnly: all five workdays must be present and neither weekend day.
     */
    public static boolean isWorkdaysOnly(Set<Integer> days) {
        for (int day : WORKDAYS) {
            if (!days.contains(day)) {
                return false;
            }
        }
        for (int day : WEEKEND_DAYS) {
            if (days.contains(day)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Declared after the methods that read it, which works because those methods run only after
     * class initialisation has set it.
     */
    public static final int[] WORKDAYS = new int[]{MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY};
    public static final int[] ALL_DAYS = new int[]{SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY};
}
