/*
 * Shows attendee status choices from a string array and converts between spinner positions and
 * AttendeeStatus values.
 */
package com.jalnetor.ical.adapter;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.ical.CalendarEventResources;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;

import events.AttendeeStatus;

import java.util.List;

public class EnumSpinnerAdapter extends BaseSpinnerAdapter {
		
	public EnumSpinnerAdapter(Context context, Spinner spinner) {
		super(context, spinner);
	}
	
	private List<String> loadItems() {
		String[] items = ResourceUtils.getStringArray(CalendarEventResources.eventStatusArrayId);
		return AndroidUtils.listOfArray(items);
	}
	
	@Override
	public void refresh() {
		fillItems(loadItems());
		super.refresh();
	}
	
	// The first enum value has no spinner item, so positions are shifted by one.
	public AttendeeStatus getSelected() {
		// Spinner position 0 maps to the second enum value, and position 2 maps to the fourth.
		AttendeeStatus[] status = AttendeeStatus.values();
		int index = spinner.getSelectedItemPosition();
		return status[index + 1];
	}

	public void setSelected(AttendeeStatus status) {
		int position = status.ordinal();
		// The reverse shift: an ordinal of 3 selects position 2.
		spinner.setSelection(position - 1);
	}

}
