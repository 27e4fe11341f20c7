/*
 * Turns a Frequency choice into an ical4j Recur rule and wraps it in an EventRepeat. The monthly
 * rules take their day from the event date. OneTime and Specific produce no rule (null). Any rule
 * that is built gets Monday as its week start, and a ParseException from ical4j is rethrown as a
 * RuntimeException.
 */
package app.calendar;

import events.EventRepeat;
import events.Frequency;

import com.jalnetor.ical.utils.CalendarUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;

public class RecurrenceBuilder {

    private Recur dailyRecur() throws ParseException {
        // A count of -1 sets no COUNT limit; RecurrenceClassifier counts COUNT as a rule part only
        // when it is above 0.
        return new Recur("DAILY", -1);
    }

    private Calendar calendarFor(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private Recur monthlyByDayOfMonthRecur(Date date) throws ParseException {
        Recur recur = new Recur("MONTHLY", -1);
        Calendar calendar = calendarFor(date);
        // This gives a BYMONTHDAY rule: for a date on the 15th, the rule repeats on the 15th of
        // every month.
        Integer dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        recur.getMonthDayList().add(dayOfMonth);
        return recur;
    }

    private Recur monthlyByWeekDayRecur(Date date) throws ParseException {
        Recur recur = new Recur("MONTHLY", -1);
        Calendar calendar = calendarFor(date);
        // CalendarUtils supplies the weekday together with its position in the month, which
        // RecurrenceClassifier later compares against CalendarUtils.weekOfMonth to recognise
        // MonthlyDayWeek.
        WeekDay weekDay = CalendarUtils.toMonthlyWeekDay(calendar);
        recur.getDayList().add(weekDay);
        return recur;
    }

    private Recur oneTimeRecur() {
        return null;
    }

    private Recur specificRecur() {
        return null;
    }

    private Recur weeklyRecur() {
        return new Recur("WEEKLY", -1);
    }

    private Recur weekdaysRecur() throws ParseException {
        Recur recur = new Recur("WEEKLY", -1);
        WeekDayList dayList = recur.getDayList();
        dayList.add(WeekDay.MO);
        dayList.add(WeekDay.TU);
        dayList.add(WeekDay.WE);
        dayList.add(WeekDay.TH);
        dayList.add(WeekDay.FR);
        // BYDAY=MO,TU,WE,TH,FR is the exact five-day shape that RecurrenceClassifier maps back to
        // WeeklyMonFri.
        return recur;
    }

    private Recur yearlyRecur() throws ParseException {
        return new Recur("YEARLY", -1);
    }

    private void setWeekStart(Recur recur) {
        // A Monday week start matches what classifyDaily accepts, so a daily rule built here is
        // classified back as Daily.
        recur.setWeekStartDay(WeekDay.MO.toString());
    }

    public EventRepeat buildRecurrence(Date date, Frequency frequency) {
        EventRepeat repeat = new EventRepeat();
        repeat.frequency = frequency;

        Recur recur;

        try {
            if (frequency == Frequency.OneTime) {
                recur = oneTimeRecur();
            } else if (frequency == Frequency.Daily) {
                recur = dailyRecur();
            } else if (frequency == Frequency.Weekly) {
                recur = weeklyRecur();
            } else if (frequency == Frequency.WeeklyMonFri) {
                recur = weekdaysRecur();
            } else if (frequency == Frequency.MonthlyDayWeek) {
                recur = monthlyByWeekDayRecur(date);
            } else if (frequency == Frequency.Monthly) {
                recur = monthlyByDayOfMonthRecur(date);
            } else if (frequency == Frequency.Yearly) {
                recur = yearlyRecur();
            } else if (frequency == Frequency.Specific) {
                recur = specificRecur();
            } else {
                // Any Frequency not listed above fails here, with the enum name as the message.
                throw new RuntimeException(frequency.toString());
            }

        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        // The null check is needed because OneTime and Specific return no rule.
        if (recur != null) {
            setWeekStart(recur);
        }

        repeat.recur = recur;
        return repeat;
    }

}
