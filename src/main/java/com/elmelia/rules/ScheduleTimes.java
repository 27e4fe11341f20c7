/*
 * Computes when a rule's time window next starts or ends, so the earliest such moment across a
 * list of rules can be found. scheduleNextTime builds today's window bounds from the schedule, and
 * clampToWindow moves the current time to the next bound.
 */
package com.elmelia.rules;

import com.jalnetor.commons.utils.CalendarUtils;

import java.util.Calendar;
import java.util.List;

public class ScheduleTimes {
    public static Calendar scheduleNextTime(RuleSchedule rule, Calendar now) {
        Calendar from = Calendar.getInstance();
        CalendarUtils.setTimeFromDate(from, rule.from);

        Calendar to = Calendar.getInstance();
        CalendarUtils.setTimeFromDate(to, rule.to);

        // An any-time schedule, or one with equal bounds, has no edge during the day. The next
        // point is therefore the following day: now's date with its time reset, plus one day.
        if (rule.enabled || from.equals(to)) {
            Calendar then = CalendarUtils.cloneCalendar(now);
            CalendarUtils.resetTime(then);
            CalendarUtils.addDays(then, 1);
            return then;
        }

        if (from.before(to)) {
            return clampToWindow(now, from, to);
        }

        if (to.before(from)) {
            return clampToWindow(now, to, from);
        }

        throw new RuntimeException();
    }

    /**
     * With a window from 08:00 to 17:00: now at 06:00 gives 08:00 today, 12:00 gives 17:00 today,
     * and 19:00 gives 08:00 tomorrow. A now exactly at the end matches no branch and is returned
     * unchanged.
     */
    private static Calendar clampToWindow(Calendar now, Calendar from, Calendar to) {
        Calendar then = CalendarUtils.cloneCalendar(now);

        if (CalendarUtils.isBefore(now, from)) {
            CalendarUtils.copyTime(from, then);
        } else if (CalendarUtils.isBefore(now, to)) {
            CalendarUtils.copyTime(to, then);
        } else if (CalendarUtils.isBefore(to, now)) {
            CalendarUtils.copyTime(from, then);
            CalendarUtils.addDays(then, 1);
        }

        return then;
    }

    /**
     * Uses the current time as the reference point.
     */
    public static Calendar earliestNextTime(List<Rule> rules) {
        return earliestNextTime(rules, CalendarUtils.now());
    }

    /**
     * The result starts at the real now plus 1000 days, not at then, so it is never later than
     * that. Only earlier rule times replace it. An empty list yields now plus 1000 days.
     */
    public static Calendar earliestNextTime(List<Rule> rules, Calendar then) {
        Calendar nowPlus1000Days = CalendarUtils.getNowPlus1000Days();
        Calendar value = nowPlus1000Days;
        for (Rule r : rules) {
            RuleSchedule rr = r.getScheduleSettings();

            Calendar nextTime = ScheduleTimes.scheduleNextTime(rr, then);

            if (nextTime.before(value)) {
                value = nextTime;
            }
        }

        return value;
    }

}
