/*
 * Builds a date or time picker preset from a Calendar, shows it at once and returns it so the
 * caller can keep or dismiss it.
 */
package com.jalnetor.commons;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

public class PickerDialogs {

    public static DatePickerDialog showDatePicker(Context context, Calendar calendar, DatePickerDialog.OnDateSetListener listener) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(context, listener, year, month, day);
        dialog.show();

        return dialog;
    }

    public static TimePickerDialog showTimePicker(Context context, Calendar calendar, TimePickerDialog.OnTimeSetListener listener) {
        // HOUR_OF_DAY gives 0 to 23, so 3 pm passes as 15; the 12- or 24-hour display follows the
        // device setting read through DateFormat.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(context, listener, hour, minute, DateFormat.is24HourFormat(context));
        dialog.show();
        return dialog;
    }
}
