/*
 * Works out which Frequency preset an ical4j Recur rule matches, as the reverse of
 * RecurrenceBuilder. It counts the rule parts that narrow a rule (BY lists, COUNT, UNTIL) and, for
 * each frequency, accepts only the shapes the presets produce. Anything else becomes Specific.
 * Monthly checks compare the rule with the start date of the event passed to the constructor. A
 * rule with no frequency is OneTime, and an unknown frequency string throws.
 */
package app.calendar;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.ical.utils.CalendarUtils;

import events.CalendarEvent;
import events.Frequency;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;

public class RecurrenceClassifier {

    /**
     * Only startDate is read, and only by the monthly checks, so it must be set whenever a MONTHLY
     * rule is classified.
     */
    private final CalendarEvent settings;

    public RecurrenceClassifier(CalendarEvent settings) {
        this.settings = settings;
    }

    private Frequency classifyDaily(Recur recur) {
        int parts = countRuleParts(recur);

        if (parts == 0) {
            String weekStartDay = recur.getWeekStartDay();

            // Only the daily check looks at the week start: a daily rule with a week start other
            // than null or Monday becomes Specific.
            if (weekStartDay == null || weekStartDay.equals(WeekDay.MO.getDay())) {
                return Frequency.Daily;
            }
        }

        return Frequency.Specific;
    }

    private Frequency classifyMonthly(Recur recur) {
        int parts = countRuleParts(recur);

        if (parts == 0) {
            return Frequency.Monthly;
        }

        // With exactly one part, that part is either a single BYDAY, for example 3TU with a start
        // date on the third Tuesday giving MonthlyDayWeek, or a single BYMONTHDAY. Any other
        // single part falls through to Specific.
        if (parts == 1) {
            WeekDayList weekDayList = recur.getDayList();

            if (weekDayList.size() == 1) {
                WeekDay weekDay = (WeekDay) weekDayList.get(0);

                if (matchesWeekDay(weekDay, settings.startDate)) {
                    return Frequency.MonthlyDayWeek;
                }
            } else {
                NumberList monthDayList = recur.getMonthDayList();

                if (monthDayList.size() == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(settings.startDate);
                    Integer monthDay = (Integer) monthDayList.get(0);

                    // The Integer is unboxed for the comparison: BYMONTHDAY=15 with a start date
                    // on the 15th gives Monthly, while a start on the 16th gives Specific.
                    if (monthDay == calendar.get(Calendar.DAY_OF_MONTH)) {
                        return Frequency.Monthly;
                    }
                }
            }
        }

        return Frequency.Specific;
    }

    private Frequency classifyWeekly(Recur recur) {
        int parts = countRuleParts(recur);

        if (parts == 0) {
            return Frequency.Weekly;
        }

        if (parts == 1) {
            WeekDayList weekDayList = recur.getDayList();

            if (!weekDayList.isEmpty()) {
                int size = weekDayList.size();

                // A single BYDAY without an ordinal (offset 0) counts as plain Weekly, whichever
                // day it names.
                if (size == 1 && ((WeekDay) weekDayList.get(0)).getOffset() == 0) {
                    return Frequency.Weekly;
                } else if (size == 5) {
                    List<String> weekDays = AndroidUtils.listOf(WeekDay.MO.getDay(), WeekDay.TU.getDay(), WeekDay.WE.getDay(), WeekDay.TH.getDay(), WeekDay.FR.getDay());

                    for (Object item : weekDayList) {
                        String day = ((WeekDay) item).getDay();

                        if (!weekDays.contains(day)) {
                            return Frequency.Specific;
                        }
                    }

                    return Frequency.WeeklyMonFri;
                }
            }
        }

        return Frequency.Specific;
    }

    private Frequency classifyYearly(Recur recur) {
        int parts = countRuleParts(recur);

        // Yearly rules match only with no parts at all, because RecurrenceBuilder adds nothing to
        // them.
        if (parts == 0) {
            return Frequency.Yearly;
        }

        return Frequency.Specific;
    }

    private <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    private boolean matchesWeekDay(WeekDay weekDay, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String weekDayMark = weekDay.getDay();
        WeekDay dateWeekDay = WeekDay.getWeekDay(calendar);
        // Both must agree: the date's weekday code and the week-of-month from CalendarUtils must
        // equal the rule's offset, so a date on the second Tuesday does not match 3TU.
        return dateWeekDay.getDay().equals(weekDayMark) && CalendarUtils.weekOfMonth(calendar) == weekDay.getOffset();
    }

    /**
     * Each kind that is present adds one, whatever its size: BYDAY=MO,TU with COUNT=10 gives 2. A
     * COUNT of -1 from RecurrenceBuilder adds nothing.
     */
    private int countRuleParts(Recur recur) {
        int count = 0;

        if (!isNullOrEmpty(recur.getSecondList())) {
            ++count;
        }

        if (!isNullOrEmpty(recur.getMinuteList())) {
            ++count;
        }

        if (!isNullOrEmpty(recur.getHourList())) {
            ++count;
        }

        if (!isNullOrEmpty(recur.getDayList())) {
            ++count;
        }

        if (!isNullOrEmpty(recur.getMonthList())) {
            ++count;
        }

        if (!isNullOrEmpty(recur.getMonthDayList())) {
            ++count;
        }

        if (!isNullOrEmpty(recur.getYearDayList())) {
            ++count;
        }

        if (recur.getCount() > 0) {
            ++count;
        }

        if (recur.getUntil() != null) {
            ++count;
        }

        return count;
    }

    public Frequency classify(Recur recur) {
        String frequency = recur.getFrequency();

        // A rule without a frequency is treated as a non-repeating event.
        if (frequency == null) {
            return Frequency.OneTime;
        } else if ("DAILY".equals(frequency)) {
            return classifyDaily(recur);
        } else if ("WEEKLY".equals(frequency)) {
            return classifyWeekly(recur);
        } else if ("MONTHLY".equals(frequency)) {
            return classifyMonthly(recur);
        } else if ("YEARLY".equals(frequency)) {
            return classifyYearly(recur);
        } else {
            throw new RuntimeException(frequency);
        }
    }

}
