/*
 * Builds the repeat spinner for one event from a fixed label array, adding some choices only in
 * certain cases. The options list records which Frequency sits at each position. Because of it,
 * getSelected and selectOption can translate between positions and Frequency values even when
 * entries are left out. bind must run before getSelected, since options is null until then.
 */
package com.jalnetor.ical.adapter;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.ical.CalendarEventResources;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;

import events.CalendarEvent;
import events.Frequency;

import java.util.Calendar;
import java.util.List;

public class RecurrenceSpinnerAdapter extends BaseSpinnerAdapter {

	private List<RecurrenceOption> options = null;

	public RecurrenceSpinnerAdapter(Context context, Spinner spinner) {
		super(context, spinner);
	}

	private class RecurrenceOption {
		public final String label;
		public final Frequency value;

		public RecurrenceOption(String label, Frequency value) {
			this.label = label;
			this.value = value;
		}
	}

	private void addOption(List<RecurrenceOption> options, String label, Frequency value) {
		options.add(new RecurrenceOption(label, value));
	}

	/**
	 * Throws if the frequency has no option, for example WeeklyMonFri on a weekend start.
	 */
	private void selectOption(Frequency frequency) {
		for (int i = 0; i < options.size(); i++) {
			RecurrenceOption option = options.get(i);
			if (option.value == frequency) {
				spinner.setSelection(i);
				return;
			}
		}
		throw new RuntimeException();
	}

	/**
	 * Keeps the weekday option for an event that already repeats Monday to Friday, whatever its
	 * start day. Otherwise the start day is judged in the device's default time zone.
	 */
	private boolean isWeekday(List<RecurrenceOption> options, CalendarEvent event) {
		if (event.repeat.frequency == Frequency.WeeklyMonFri) {
			return true;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(event.startDate);

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		return !(dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY);
	}

	private void fillSpinner(List<RecurrenceOption> options) {
		List<String> items = AndroidUtils.newArrayList();
		for (RecurrenceOption option : options) {
			items.add(option.label);
		}

		fillItems(items);
		refresh();
	}

	public Frequency getSelected() {
		int index = spinner.getSelectedItemPosition();
		RecurrenceOption option = options.get(index);
		return option.value;
	}

	public void bind(CalendarEvent event) {
		options = AndroidUtils.newArrayList();

		// The label indexes are fixed, while option positions are not. For a Saturday start that
		// repeats weekly, labels[2] is skipped, so Weekly sits at position 2 instead of 3. The
		// array needs eight entries when the event is Specific.
		String[] labels = ResourceUtils.getStringArray(CalendarEventResources.eventRepeatArrayId);
		addOption(options, labels[0], Frequency.OneTime);
		addOption(options, labels[1], Frequency.Daily);

		if (isWeekday(options, event)) {
			addOption(options, labels[2], Frequency.WeeklyMonFri);
		}

		addOption(options, labels[3], Frequency.Weekly);
		addOption(options, labels[4], Frequency.Monthly);
		addOption(options, labels[5], Frequency.MonthlyDayWeek);
		addOption(options, labels[6], Frequency.Yearly);

		// Specific is offered only to keep an existing custom rule; it can't be chosen for any
		// other event.
		if (event.repeat.frequency == Frequency.Specific) {
			addOption(options, labels[7], Frequency.Specific);
		}

		fillSpinner(options);
		selectOption(event.repeat.frequency);
	}
}
