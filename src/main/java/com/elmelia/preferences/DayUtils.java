/*
 * Names weekday numbers and tests whether a rule's day set is the full week, Monday to Friday
 * without weekend days, or the weekend without working days. Day numbers follow
 * java.util.Calendar, Sunday 1 through Saturday 7, and the same numbers index the locale's weekday
 * names.
 */
package com.elmelia.preferences;

import java.text.DateFormatSymbols;

public class DayUtils {
    private static final int Fr = 6;
    private static final int Mo = 2;
    private static final int Sa = 7;
    private static final int Su = 1;
    private static final int Th = 5;
    private static final int Tu = 3;
    public static final int[] Week = new int[]{1, 2, 3, 4, 5, 6, 7};
    public static final int[] Weekend = new int[]{1, 7};
    public static final int[] WorkingDays = new int[]{2, 3, 4, 5, 6};
    private static final int We = 4;
    private static final String[] DayNames = new DateFormatSymbols().getWeekdays();
    private static String[] DayNamesShortcuts = new String[DayNames.length];

    static {
        // Cuts each default-locale weekday name to its first two characters, e.g. "Monday" to
        // "Mo"; null entries stay null.
        for (int it = 0; it < DayNames.length; it++) {
            String d = DayNames[it];
            if (d != null) {
                if (d.length() > 2) {
                    d = d.substring(0, 2);
                }
                DayNamesShortcuts[it] = d;
            }
        }
    }

    public static boolean isAllDaysMask(Rule rule) {
        // Counts entries only, so any seven entries in days make this true.
        return rule.days.size() == Week.length;
    }

    public static boolean isWorkingDaysMask(Rule rule) {
        // True only when all of 2 to 6 are present and 1 and 7 are absent: {2,3,4,5,6} passes,
        // while adding 7 fails. Other numbers are not checked.
        for (int day : WorkingDays) {
            if (!rule.days.contains(day)) {
                return false;
            }
        }
        for (int day : Weekend) {
            if (rule.days.contains(day)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isWeekendDaysMask(Rule rule) {
        for (int day : WorkingDays) {
            if (rule.days.contains(day)) {
                return false;
            }
        }
        for (int day : Weekend) {
            if (!rule.days.contains(day)) {
                return false;
            }
        }
        return true;
    }

    public static String getDayName(int it) {
        return DayNamesShortcuts[it];
    }
}
