/*
 * Shows a parsed Batch as an editable event form and saves it into the chosen device calendar.
 * onCreate takes the Batch from ObjectExchanger and binds it through EventViewBinder. When no
 * Batch is found, it hands the intent to CalendarImportHandler instead. The footer label closes
 * the screen and the hint label saves. Saving copies the picked calendar into the event, builds
 * the final event from the form, inserts it, remembers the calendar as the default, and opens the
 * device calendar at the event's start time.
 */
package com.jalnetor.ical.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.jalnetor.activity.MyActivity;

import com.jalnetor.ical.CalendarEventResources;
import com.jalnetor.ical.CalendarPreferences;
import com.jalnetor.ical.adapter.AccountSpinnerAdapter;
import com.jalnetor.ical.helper.binder.EventViewBinder;
import com.jalnetor.ical.utils.ObjectExchanger;

import app.model.Batch;
import app.model.DeviceCalendar;
import app.ui.holders2.EventFormViews;
import app.calendar2.CalendarUris;
import calendar.CalendarEventInserter;
import calendar.CalendarImportHandler;
import calendar.EventFormReader;
import events.CalendarEvent;

public class EventViewActivity extends MyActivity {

	public static final String EXTRA_IS_LARGE_SCREEN = "com.elmelia.extra.EXTRA_IS_LARGE_SCREEN";

	private final EventFormViews views = new EventFormViews();
	private boolean largeScreen;

	private EventViewBinder binder;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == views.footerLabel) {
				closeScreen();
			} else if (v == views.hintLabel) {
				saveEvent();
			} else {
				// Only the footer and hint labels get this listener, so any other view reaching it
				// throws.
				throw new RuntimeException();
			}
		}
	};
	private Batch calendarInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(CalendarEventResources.eventViewTheme);
		// No-title must be requested before setContentView, and the theme must be set before
		// super.onCreate inflates anything.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// resolveLayout also sets largeScreen from the intent extra as a side effect.
		setContentView(resolveLayout());

		calendarInfo = (Batch) ObjectExchanger.getInstance().getFromActivity(this);
		if (calendarInfo == null) {
			boolean handled = new CalendarImportHandler().handleIntent(this);
			if (!handled)
				finish();
			// This returns before setupBinder, so binder stays null on this path;
			// onWindowFocusChanged checks for that.
			return;
		}

		setupBinder();

		bindClickListeners();
	}

	private void closeScreen() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeScreen();
			// Back is consumed and simply finishes, without saving.
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the exchanger write its state for this activity into the bundle alongside the
		// normal instance state.
		ObjectExchanger.getInstance().saveToBundle(this, outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (largeScreen && binder != null) {
			binder.alignLabels();
		}
	}

	private void saveEvent() {
		CalendarEvent event = calendarInfo.account;
		AccountSpinnerAdapter adapter = (AccountSpinnerAdapter) views.repeatSpinner.getAdapter();
		int position = adapter.getSelectedIndex();
		// Spinner positions match batch.items by index, because AccountSpinnerAdapter lists the
		// names in that same order.
		DeviceCalendar account = calendarInfo.items.get(position);
		event.calendarId = account.count;
		if (event.organizer != null)
			event.organizer.email = account.name;

		// buildEvent starts from calendarInfo.account, the same object just given the calendar id
		// and organizer email, so those values carry into the rebuilt event.
		event = new EventFormReader().buildEvent(calendarInfo.account, views);

		int id = new CalendarEventInserter().insertEvent(event);

		CalendarPreferences.getInstance().setDefaultCalendar(account.name);
		// finish does not end this method, so the calendar view below is still launched.
		finish();

		if (id > 0) {
			openEventAt(id, event);
		}
	}

	/**
	 * The start time in epoch milliseconds becomes the last path segment; a start of 1000 ms gives
	 * a URI ending in /time/1000.
	 */
	private void openEventAt(int id, CalendarEvent event) {
		long startTime = event.startDate.getTime();
		Uri.Builder b = CalendarUris.calendarUri().buildUpon();
		b.appendPath("time");
		ContentUris.appendId(b, startTime);
		startActivity(new Intent(Intent.ACTION_VIEW).setData(b.build()));
	}

	private void bindClickListeners() {
		views.footerLabel.setOnClickListener(clickListener);
		views.hintLabel.setOnClickListener(clickListener);
	}

	private void setupBinder() {
		binder = new EventViewBinder(this);
		binder.bind(calendarInfo);
	}

	private int resolveLayout() {
		largeScreen = getIntent().getBooleanExtra(EXTRA_IS_LARGE_SCREEN, false);

		if (largeScreen) {
			return CalendarEventResources.eventViewLayout;
		} else {
			return CalendarEventResources.eventViewLayoutOnPhone;
		}
	}

	public EventFormViews getViewHolder() {
		return views;
	}
}
