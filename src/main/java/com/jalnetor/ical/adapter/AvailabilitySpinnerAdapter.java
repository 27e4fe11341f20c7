/*
 * Offers availability choices from a string array and maps spinner positions to Availability
 * values.
 */
package com.jalnetor.ical.adapter;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.ical.CalendarEventResources;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;

import events.Availability;

import java.util.List;

public class AvailabilitySpinnerAdapter extends BaseSpinnerAdapter {
		
	public AvailabilitySpinnerAdapter(Context context, Spinner spinner) {
		super(context, spinner);
	}
	
	private List<String> loadItems() {
		String[] items = ResourceUtils.getStringArray(CalendarEventResources.eventAvailabilityArrayId);
		return AndroidUtils.listOfArray(items);
	}
	
	@Override
	public void refresh() {
		fillItems(loadItems());
		super.refresh();
	}
	
	/**
	 * Position 0 is Busy and 1 is Free; any other position, including -1 for no selection, throws.
	 */
	public Availability getSelected() {
		int index = spinner.getSelectedItemPosition();
		if (index == 0)
			return Availability.Busy;
		if (index == 1)
			return Availability.Free;
		throw new RuntimeException();
	}

	/**
	 * Uses the enum ordinal as the position, so the ordinals must follow the same order that
	 * getSelected decodes.
	 */
	public void setSelected(Availability availability) {
		int position = availability.ordinal();
		spinner.setSelection(position);
	}

}
