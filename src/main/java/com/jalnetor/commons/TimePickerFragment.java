/*
 * Dialog fragment that opens a time picker preset from a Calendar's hour and minute and reports
 * the choice to the given listener. HOUR_OF_DAY gives 0 to 23, and the 12- or 24-hour display
 * follows the setting read from the activity.
 */
package com.jalnetor.commons;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;

import com.jalnetor.commons.utils.AppUtils;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {

    private Calendar calendar;
    private TimePickerDialog.OnTimeSetListener listener;

    /**
     * Used when the system recreates the fragment, so the picker then starts at the current time
     * with no listener.
     */
    public TimePickerFragment() {
        this(Calendar.getInstance(), null);
    }

    public TimePickerFragment(TimePickerDialog.OnTimeSetListener listener) {
        this(Calendar.getInstance(), listener);
    }

    public TimePickerFragment(Calendar calendar, TimePickerDialog.OnTimeSetListener listener) {
        this.calendar = calendar;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = AppUtils.getActivityOfFragment(this);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return new TimePickerDialog(activity, listener, hour, minute, DateFormat.is24HourFormat(activity));
    }
}
