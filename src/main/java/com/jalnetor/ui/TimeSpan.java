/*
 * Splits the gap between two dates into whole days plus the remaining hours, minutes and seconds,
 * truncating each. For example, 90061000 ms gives 1 day, 1 hour, 1 minute, 1 second. Days are not
 * reduced, and a negative gap gives negative fields.
 */
package com.jalnetor.ui;

import java.util.Date;

public class TimeSpan {
    public long days;
    public long hours;
    public long minutes;
    public long seconds;

    public TimeSpan(Date start, Date end) {
        long msTime = end.getTime() - start.getTime();
        seconds = msTime / 1000;
        minutes = seconds / 60L;
        hours = minutes / 60L;
        days = hours / 24L;

        seconds = seconds % 60L;
        minutes = minutes % 60;
        hours = hours % 24;
    }
}
