package com.jalnetor.ical.commons;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date-only picker. The time fields of the stored calendar are left untouched.
 */
public class MyDatePicker extends DateTimePicker {

	/**
	 * Only the year, month and day change, so the time part stays. The label is refreshed before
	 * the listener runs.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			calendar.set(year, month, dayOfMonth);
			updateText();
			if (dateChangeListener != null) {
				dateChangeListener.onDateChanged(MyDatePicker.this, calendar.getTime());
			}
		}
	};

	public MyDatePicker(Context context) {
		super(context);
	}

	public MyDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void updateText() {
		int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
				| DateUtils.FORMAT_ABBREV_ALL;
		CharSequence text = formatInZone(flags);
		setText(text);
	}

	@Override
	protected AlertDialog createDialog(Context context) {
		// A date must already be set, because the dialog opens at the stored day.
		return new DatePickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}
}
