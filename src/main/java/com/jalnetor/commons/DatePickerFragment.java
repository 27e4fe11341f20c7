/*
 * Dialog fragment that opens a date picker preset from a Calendar and reports the choice to the
 * given listener. The month comes from Calendar.MONTH, which is zero-based as DatePickerDialog
 * also expects, so no adjustment is made.
 */
package com.jalnetor.commons;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.jalnetor.commons.utils.AppUtils;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    private Calendar calendar;
    private DatePickerDialog.OnDateSetListener listener;

    /**
     * Used when the system recreates the fragment, so the picker then starts at the current date
     * with no listener.
     */
    public DatePickerFragment() {
        this(Calendar.getInstance(), null);
    }

    public DatePickerFragment(DatePickerDialog.OnDateSetListener listener) {
        this(Calendar.getInstance(), listener);
    }

    public DatePickerFragment(Calendar calendar, DatePickerDialog.OnDateSetListener listener) {
        this.calendar = calendar;
        this.listener = listener;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = AppUtils.getActivityOfFragment(this);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(activity, listener, year, month, day);
    }
}
