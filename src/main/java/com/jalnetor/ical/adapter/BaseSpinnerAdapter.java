/*
 * Base for the event-form spinners: an ArrayAdapter of strings bound to one Spinner, with helpers
 * to add items and attach itself.
 */
package com.jalnetor.ical.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.jalnetor.filebrowser.utils.FileBrowserDefaults;

import java.util.List;

public abstract class BaseSpinnerAdapter extends ArrayAdapter<String> {

	protected final Spinner spinner;

	public BaseSpinnerAdapter(Context context, Spinner spinner) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinner = spinner;
	}

	/**
	 * ArrayAdapter.addAll only exists from API 11, so older versions add items one by one. Either
	 * way the items are appended to what the adapter already holds.
	 */
	protected void fillItems(List<String> items) {
		if (FileBrowserDefaults.getSdkVersion() > 10) {
			addAll(items);
		} else {
			for (String item : items) {
				add(item);
			}
		}
	}

	/**
	 * Subclasses override this to fill their items first, then attach.
	 */
	public void refresh() {
		spinner.setAdapter(this);
	}
}
