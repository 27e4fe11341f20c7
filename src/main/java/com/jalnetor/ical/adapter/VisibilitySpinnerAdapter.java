/*
 * Shows event access choices from a string array and maps spinner positions to Visibility values.
 */
package com.jalnetor.ical.adapter;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.ical.CalendarEventResources;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;

import events.Visibility;

import java.util.List;

public class VisibilitySpinnerAdapter extends BaseSpinnerAdapter {
		
	public VisibilitySpinnerAdapter(Context context, Spinner spinner) {
		super(context, spinner);
	}
	
	private List<String> loadItems() {
		String[] items = ResourceUtils.getStringArray(CalendarEventResources.eventAccessArrayId);
		return AndroidUtils.listOfArray(items);
	}
	
	@Override
	public void refresh() {
		fillItems(loadItems());
		super.refresh();
	}
	
	/**
	 * Positions 0, 1 and 2 give Default, Private and Public; any other position, including -1,
	 * throws.
	 */
	public Visibility getSelected() {
		int index = spinner.getSelectedItemPosition();
		if (index == 0)
			return Visibility.Default;
		if (index == 1)
			return Visibility.Private;
		if (index == 2)
			return Visibility.Public;
		throw new RuntimeException();
	}

	/**
	 * Relies on the Visibility ordinals following the same order that getSelected decodes.
	 */
	public void setSelected(Visibility v) {
		int position = v.ordinal();
		spinner.setSelection(position);
	}
}
