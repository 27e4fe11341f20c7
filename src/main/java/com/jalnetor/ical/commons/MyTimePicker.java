/*
 * Time button whose dialog edits the hour and minute of the inherited calendar, refreshes the
 * button text and then reports the new instant to the date-change listener, if one is set.
 */
package com.jalnetor.ical.commons;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TimePicker;

import java.util.Calendar;

public class MyTimePicker extends DateTimePicker {

	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Only hour and minute change; the date, seconds and zone of the calendar stay as they
			// were.
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			updateText();
			if (dateChangeListener != null) {
				dateChangeListener.onDateChanged(MyTimePicker.this, calendar.getTime());
			}
		}
	};

	public MyTimePicker(Context context) {
		super(context);
	}

	public MyTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void updateText() {
		// The 24-hour flag is added only when the device is set to 24-hour time; otherwise the
		// locale's default time form is used.
		int flags = DateFormat.is24HourFormat(getContext())
				? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR
				: DateUtils.FORMAT_SHOW_TIME;
		CharSequence text = formatInZone(flags);
		setText(text);
	}

	@Override
	protected AlertDialog createDialog(Context context) {
		// The dialog opens at the current hour and minute, in the device's hour format.
		return new TimePickerDialog(context, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(context));
	}
}
