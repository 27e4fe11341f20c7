/*
 * Base for a button that shows a calendar value as text and opens a picker dialog when tapped.
 * Every constructor installs the click handler, which asks the subclass for its dialog through
 * createDialog. Both setDate methods store the value and then call the subclass's updateText. The
 * calendar and listener fields are shared with subclasses, which change the calendar from their
 * dialog and report the change themselves.
 */
package com.jalnetor.ical.commons;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import m1.DateChangeListener;

public abstract class DateTimePicker extends Button {

	private void showDialog() {
		AlertDialog dialog = createDialog(getContext());
		// Tapping outside the dialog closes it without changing the calendar.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	protected abstract AlertDialog createDialog(Context context);

	/**
	 * Not set here, so a date must be given before the button is tapped, its text is formatted or
	 * getDate is called.
	 */
	protected Calendar calendar;
	protected DateChangeListener dateChangeListener;

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			openDialog(DateTimePicker.this);
		}
	};

	public DateTimePicker(Context context) {
		super(context);
		init();
	}

	static void openDialog(DateTimePicker that) {
		that.showDialog();
	}

	private void init() {
		setOnClickListener(clickListener);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public Calendar getDate() {
		// Returns a copy, so callers can change it without touching the picker.
		return (Calendar) calendar.clone();
	}

	public void setDate(Calendar calendar) {
		// Keeps the given Calendar object itself, so later changes made through either reference
		// reach this picker.
		this.calendar = calendar;
		updateText();
	}

	public void setDateChangeListener(DateChangeListener dateChangeListener) {
		this.dateChangeListener = dateChangeListener;
	}

	protected abstract void updateText();

	/**
	 * The calendar's time as text, in the calendar's own zone.
	 */
	protected CharSequence formatInZone(int flags) {
		long millis = calendar.getTimeInMillis();
		return DateUtils.formatDateRange(getContext(),
				new Formatter(new StringBuilder(50), Locale.getDefault()), millis, millis, flags,
				calendar.getTimeZone().getID()).toString();
	}

	public void setDate(Date date) {
		// The first Date creates a calendar in the default zone; later calls keep the existing
		// calendar and its zone and only move its instant.
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		calendar.setTime(date);
		updateText();
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
}
