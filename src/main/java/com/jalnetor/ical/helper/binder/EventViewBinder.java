/*
 * Fills the event form of an EventViewActivity from a Batch and wires the listeners that keep the
 * form consistent. bind looks the views up once into the shared EventFormViews holder, sets the
 * all-day listener, then fills text fields, date and time pickers, spinners, attendee rows and the
 * link text in turn. All four pickers share one listener that pushes a bound forward when the
 * start ends up after the end, and a zone change re-expresses both instants in the new zone.
 * alignLabels is called separately and gives the form's fixed-width labels one common width.
 */
package com.jalnetor.ical.helper.binder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.jalnetor.ical.CalendarEventResources;
import com.jalnetor.ical.activity.EventViewActivity;
import com.jalnetor.ical.adapter.AccountSpinnerAdapter;
import com.jalnetor.ical.adapter.AvailabilitySpinnerAdapter;
import com.jalnetor.ical.adapter.EnumSpinnerAdapter;
import com.jalnetor.ical.adapter.RecurrenceSpinnerAdapter;
import com.jalnetor.ical.adapter.TimeZoneSpinnerAdapter;
import com.jalnetor.ical.adapter.VisibilitySpinnerAdapter;
import com.jalnetor.ical.commons.DateTimePicker;
import com.jalnetor.ical.commons.MyDatePicker;
import com.jalnetor.ical.commons.MyTimePicker;
import com.jalnetor.ical.commons.ViewVisibility;
import com.jalnetor.ical.utils.CalendarUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.events.IntPairEvent;
import app.model.Batch;
import app.ui.holders2.EventFormViews;
import events.CalendarEvent;
import events.EventAttendee;
import m1.DateChangeListener;
import feedback.FeedbackRequestListener;
import listeners.ZoneChangeListener;

public class EventViewBinder {

	private final EventFormViews binding;
	private final EventViewActivity activity;

	CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking all day hides both time pickers as GONE and unchecking shows them. The
			// button argument is ignored, so this can be called with null.
			ViewVisibility.setVisible(binding.startTimePicker, !isChecked);
			ViewVisibility.setVisible(binding.endTimePicker, !isChecked);
		}
	};

	private ZoneChangeListener timeZoneListener = new ZoneChangeListener() {

		@Override
		public void onZoneChanged(TimeZone oldZone, TimeZone newZone) {
			// Both bounds are read as one instant each before either picker changes, so updating
			// the start cannot alter the end's reading.
			Calendar a = CalendarUtils.combineDateAndTime(binding.startDatePicker, binding.startTimePicker);
			Calendar b = CalendarUtils.combineDateAndTime(binding.endDatePicker, binding.endTimePicker);

			for (int i = 0; i < 2; i++) {
				Date old = i == 0 ? a.getTime() : b.getTime();
				// The instant goes through two CalendarUtils truncation helpers, the first given
				// the old zone and the second the new one; the result is written to both pickers
				// of that bound.
				Date _new = CalendarUtils.truncateToMinute(CalendarUtils.truncateToMinuteInZone(old, oldZone), newZone);

				if (i == 0) {
					binding.startDatePicker.setDate(_new);
					binding.startTimePicker.setDate(_new);
				} else {
					binding.endDatePicker.setDate(_new);
					binding.endTimePicker.setDate(_new);
				}
			}
		}
	};

	private DateChangeListener dateChangeListener = new DateChangeListener() {

		@Override
		public void onDateChanged(DateTimePicker datePicker, Date date) {
			Calendar start = CalendarUtils.combineDateAndTime(binding.startDatePicker, binding.startTimePicker);
			Calendar end = CalendarUtils.combineDateAndTime(binding.endDatePicker, binding.endTimePicker);
			// only act when the start is after the end
			if (start.compareTo(end) != 1) {
				// Calendar.compareTo gives 1 only when start is later, so equal or earlier starts
				// leave every picker as it is.
				return;
			}

			if (datePicker == binding.startTimePicker) {
				// start time changed, move the end time 30 minutes later
				start.add(Calendar.MINUTE, 30);
				// Example: start 10:00 against end 09:30 gives end 10:30. The end date and time
				// pickers change. Their setDate does not call this listener again.
				binding.endDatePicker.setDate(start);
				binding.endTimePicker.setDate(start);
			} else if (datePicker == binding.endTimePicker) {
				// the end time moved before the start, move the end date 1 day later
				end.add(Calendar.DATE, 1);
				// Example: start 23:00 on day 5 and the end time set to 22:00 on day 5 gives an
				// end of 22:00 on day 6.
				binding.endDatePicker.setDate(end);
			} else if (datePicker == binding.startDatePicker) {
				// start date changed, synchronize the two date pickers and move end time if necessary
				binding.endDatePicker.setDate(start);

				// Both bounds are read again because the end date has just changed. Example: start
				// moved to day 12 at 14:00 with end on day 10 at 15:00 makes the end day 12 at
				// 15:00, which is later, so the end time stays; with an end time of 13:00 it would
				// become 14:00.
				start = CalendarUtils.combineDateAndTime(binding.startDatePicker, binding.startTimePicker);
				end = CalendarUtils.combineDateAndTime(binding.endDatePicker, binding.endTimePicker);
				if (start.compareTo(end) == 1) {
					binding.endTimePicker.setDate(start);
				}
			} else if (datePicker == binding.endDatePicker) {
				// end date changed, synchronize the two date pickers and move start time if necessary
				binding.startDatePicker.setDate(end);

				// Mirror of the start-date case: after the start date takes the end's date, the
				// start time moves to the end time only if the start is still later.
				start = CalendarUtils.combineDateAndTime(binding.startDatePicker, binding.startTimePicker);
				end = CalendarUtils.combineDateAndTime(binding.endDatePicker, binding.endTimePicker);
				if (start.compareTo(end) == 1) {
					binding.startTimePicker.setDate(end);
				}
			}
		}
	};

	public EventViewBinder(EventViewActivity container) {
		activity = container;
		// Views are read from the activity's holder, which bindViews fills on the first bind.
		binding = container.getViewHolder();
	}

	private void bindAllDay(CalendarEvent calendarEvent) {
		binding.allDayCheckBox.setOnCheckedChangeListener(checkedListener);
		// Called directly because setting a listener does not fire it, and setChecked in bindDates
		// fires only on a change; this makes the time pickers match the event even when the box
		// already has that state.
		checkedListener.onCheckedChanged(null, calendarEvent.allDay);
	}

	private void bindViews() {
		// A filled title field means the lookups already ran, so they happen once per holder.
		if (binding.titleEdit != null) {
			return;
		}

		binding.repeatSpinner = (Spinner) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventCalendarId);
		binding.titleEdit = (EditText) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventSumId);
		binding.locationEdit = (EditText) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventLocId);
		binding.descriptionEdit = (EditText) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventDescId);
		binding.urlEdit = (EditText) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventOrganizerId);
		binding.statusSpinner = (Spinner) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventMyStatusId);
		binding.startDatePicker = (MyDatePicker) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventFromDateId);
		binding.startTimePicker = (MyTimePicker) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventFromTimeId);
		binding.endDatePicker = (MyDatePicker) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventToDateId);
		binding.endTimePicker = (MyTimePicker) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventToTimeId);
		binding.allDayCheckBox = (CheckBox) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventWholeDayId);
		binding.startDateLabel = (TextView) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventZoneTextId);
		binding.reminderSpinner = (Spinner) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventZoneId);
		binding.reminderUnitSpinner = (Spinner) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventStatusId);
		binding.reminderLabel = (TextView) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventStatusTextId);
		binding.busySpinner = (Spinner) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventAccessId);
		binding.busyLabel = (TextView) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventAccessTextId);
		binding.privacySpinner = (Spinner) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventRepeatId);
		binding.privacyLabel = (TextView) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventGuestsTextId);
		binding.detailsLayout = (RelativeLayout) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventGuestsId);
		binding.footerLabel = (TextView) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventCancelId);
		binding.hintLabel = (TextView) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventDoneId);
	}

	private void bindDescriptionLink() {
		TextView text = (TextView) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventWarningId);

		// the part of the text between the braces becomes a clickable link
		SpannableStringBuilder result = new SpannableStringBuilder();
		String a = ResourceUtils.getString(CalendarEventResources.warningString);
		// Both braces must be present, the closing one after the opening one, or binding throws.
		int start = a.indexOf("{");
		if (start == -1) {
			throw new RuntimeException();
		}

		int end = a.indexOf("}", start);
		if (end == -1) {
			throw new RuntimeException();
		}

		// The braces are dropped. Example: "Tap {here} now" gives start 4 and end 9; the result so
		// far is "Tap here", and the link covers indices 4 to 8, which is end - 1 once the opening
		// brace is gone.
		result.append(a.substring(0, start));
		result.append(a.substring(start + 1, end));

		ClickableSpan clickable = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// The listener is resolved at click time, not when the text is bound.
				DependencyLocator.getInstance3(IntPairEvent.class).get(FeedbackRequestListener.class).onFeedbackRequested();
			}
		};
		SpanUtils.setSpan(result, clickable, start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Text after the closing brace is appended only when there is any; in the example 5
		// characters remain and " now" is appended.
		int more = a.length() - end;
		if (more > 1) {
			result.append(a.substring(end + 1));
		}

		text.setText(result);
		// LinkMovementMethod makes the clickable span respond to taps.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setLinkTextColor(ResourceUtils.getColor(CalendarEventResources.warningLinkColorId));
	}

	private void bindFirstList(CalendarEvent calendarEvent) {
		// An event without a visibility value hides this spinner and its label instead of filling
		// an adapter.
		if (calendarEvent.visibility == null) {
			binding.busySpinner.setVisibility(View.GONE);
			binding.busyLabel.setVisibility(View.GONE);
			return;
		}

		VisibilitySpinnerAdapter adapter = new VisibilitySpinnerAdapter(activity, binding.busySpinner);
		adapter.refresh();
		adapter.setSelected(calendarEvent.visibility);
	}

	private void bindSecondList(CalendarEvent calendarEvent) {
		// Same pattern for availability: without a value the spinner and its label are hidden.
		if (calendarEvent.availability == null) {
			binding.reminderUnitSpinner.setVisibility(View.GONE);
			binding.reminderLabel.setVisibility(View.GONE);
			return;
		}

		AvailabilitySpinnerAdapter adapter = new AvailabilitySpinnerAdapter(activity, binding.reminderUnitSpinner);
		adapter.refresh();
		adapter.setSelected(calendarEvent.availability);
	}

	private void bindCategory(Batch event) {
		AccountSpinnerAdapter repeatAdapter = new AccountSpinnerAdapter(activity, binding.repeatSpinner);
		repeatAdapter.bind(event);
	}

	private void bindDates(CalendarEvent calendarEvent) {
		// Each picker gets the event's instant before the shared listener is attached; setDate
		// only refreshes text, so no picker adjusts another during binding.
		binding.startDatePicker.setDate(calendarEvent.startDate);
		binding.startDatePicker.setDateChangeListener(dateChangeListener);
		binding.startTimePicker.setDate(calendarEvent.startDate);
		binding.startTimePicker.setDateChangeListener(dateChangeListener);
		binding.endDatePicker.setDate(calendarEvent.endDate);
		binding.endDatePicker.setDateChangeListener(dateChangeListener);
		binding.endTimePicker.setDate(calendarEvent.endDate);
		binding.endTimePicker.setDateChangeListener(dateChangeListener);
		binding.allDayCheckBox.setChecked(calendarEvent.allDay);

		TimeZoneSpinnerAdapter repeatAdapter = new TimeZoneSpinnerAdapter(activity, binding.reminderSpinner,
				calendarEvent.timeZones, timeZoneListener);
		// The zone spinner is handed the event's zones and the zone listener, and is set to the
		// device's default zone.
		repeatAdapter.setZone(TimeZone.getDefault());
	}

	private void bindAttachments(CalendarEvent calendarEvent) {
		List<EventAttendee> attendees = null;
		boolean visible = false;

		// Attendee rows are shown only to the event's owner and only if the copied list is not
		// empty; otherwise the label and the row layout are hidden.
		if (calendarEvent.isOwner()) {
			attendees = AndroidUtils.copyList(calendarEvent.attendees);
			visible = !attendees.isEmpty();
		}

		ViewVisibility.setVisible(binding.privacyLabel, visible);
		ViewVisibility.setVisible(binding.detailsLayout, visible);
		if (!visible) {
			return;
		}

		// Rows are added to detailsLayout with ids counting up from that layout's own id.
		new CheckBoxRowBuilder(activity, binding.detailsLayout).populate(attendees);
	}

	private void bindOwner(CalendarEvent calendarEvent) {
		// The owner sees the fixed text "me"; anyone else sees the organizer's name, so organizer
		// must be set for events the user does not own.
		String label = calendarEvent.isOwner() ? "me" : calendarEvent.organizer.getName();
		binding.urlEdit.setText(label);
	}

	private void bindCalendarSpinner(CalendarEvent calendarEvent) {
		RecurrenceSpinnerAdapter adapter = new RecurrenceSpinnerAdapter(activity, binding.privacySpinner);
		adapter.refresh();
		adapter.bind(calendarEvent);
	}

	private void bindStatusSpinner(CalendarEvent calendarEvent) {
		// Non-owners get neither the status spinner nor its label; owners see the spinner set to
		// their reply status.
		if (!calendarEvent.isOwner()) {
			binding.statusSpinner.setVisibility(View.GONE);

			int resId = CalendarEventResources.eventMyStatusTextId;
			View view = AndroidUtils.findViewByIdActivity(activity, resId);
			view.setVisibility(View.GONE);

			return;
		}

		EnumSpinnerAdapter adapter = new EnumSpinnerAdapter(activity, binding.statusSpinner);
		adapter.refresh();
		adapter.setSelected(calendarEvent.replyParticipant.status);
	}

	public void alignLabels() {
		// Only direct TextView children count, and those with MATCH_PARENT width are skipped.
		// getWidth is 0 until the layout has been measured and laid out, so this must run after
		// layout to have any effect.
		ViewGroup top = (ViewGroup) AndroidUtils.findViewByIdActivity(activity, CalendarEventResources.eventLayoutId);
		List<TextView> viewsWithEmptyText = AndroidUtils.newArrayList();

		int width = 0;
		for (int i = 0; i < top.getChildCount(); i++) {
			View child = top.getChildAt(i);
			if (!(child instanceof TextView)) {
				continue;
			}

			TextView view = (TextView) child;
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				continue;
			}

			viewsWithEmptyText.add(view);
			int a = view.getWidth();

			if (a > width) {
				width = a;
			}
		}

		// Each collected label gets the widest width. Example: widths 80, 120 and 95 give all
		// three a width of 120.
		for (TextView view : viewsWithEmptyText) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = width;
			view.setLayoutParams(lp);
		}
	}

	public void bind(Batch batch) {
		bindViews();

		// The all-day listener is set before bindDates checks the box, so setChecked there also
		// updates the time pickers.
		bindAllDay(batch.account);
		CalendarEvent event = batch.account;
		bindCategory(batch);
		bindBatch(event);
	}

	private void bindBatch(CalendarEvent calendarEvent) {
		binding.titleEdit.setText(calendarEvent.title);
		binding.locationEdit.setText(calendarEvent.location);
		binding.descriptionEdit.setText(calendarEvent.description);
		bindOwner(calendarEvent);

		bindDates(calendarEvent);
		bindStatusSpinner(calendarEvent);
		bindSecondList(calendarEvent);
		bindFirstList(calendarEvent);
		bindCalendarSpinner(calendarEvent);
		bindAttachments(calendarEvent);
		bindDescriptionLink();

		// Keeps the soft keyboard hidden when the form opens, even though the form has editable
		// fields.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
