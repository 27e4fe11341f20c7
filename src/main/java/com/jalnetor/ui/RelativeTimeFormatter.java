/*
 * Formats how long ago a date was relative to now, with an optional label in front. It first tries
 * Android's DateUtils.getRelativeTimeSpanString with a zero minimum resolution and no flags. If
 * that throws UnknownFormatConversionException, it uses the fallback label and a hand-built
 * English phrase from TimeSpan instead.
 */
package com.jalnetor.ui;

import android.text.format.DateUtils;

import com.jalnetor.commons.utils.AppUtils;

import java.util.Date;
import java.util.UnknownFormatConversionException;

public class RelativeTimeFormatter {
    /**
     * When AppUtils.isEmptyString accepts the left part, only the right part is returned, with no
     * leading space. For example, ("Updated", "5 mins ago.") gives "Updated 5 mins ago.".
     */
    private static String joinNonEmpty(String leftPart, String rightPart) {
        if (AppUtils.isEmptyString(leftPart)) {
            return rightPart;
        }

        return leftPart + " " + rightPart;
    }

    public static String formatRelative(Date date, Date now, String formatPart, String fallbackPart) {
        try {
            return joinNonEmpty(formatPart, formatSystem(date, now));
        } catch (UnknownFormatConversionException e) {
            return joinNonEmpty(fallbackPart, formatElapsed(date, now));
        }
    }

    private static String formatSystem(Date date, Date now) {
        return (String) DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), 0L, 0);
    }

    /**
     * Uses the largest nonzero unit, checking days, then hours, then minutes. For example, 90
     * minutes gives TimeSpan hours 1 and minutes 30, printed as "1 hour.". Under 60 seconds, the
     * less-than-a-minute text is used. A date after now gives negative fields, which fall into the
     * plural branches, such as "-2 days.".
     */
    private static String formatElapsed(Date date, Date now) {
        TimeSpan span = new TimeSpan(date, now);

        if (span.days != 0) {
            if (span.days == 1) {
                return String.format("%s day.", span.days);
            } else {
                return String.format("%s days.", span.days);
            }
        } else if (span.hours != 0) {
            if (span.hours == 1) {
                return String.format("%s hour.", span.hours);
            } else {
                return String.format("%s hours.", span.hours);
            }
        } else if (span.minutes != 0) {
            if (span.minutes == 1) {
                return String.format("1 min ago.");
            } else {
                return String.format("%s mins ago.", span.minutes);
            }
        } else {
            return String.format("less than a minute ago.");
        }
    }
}
