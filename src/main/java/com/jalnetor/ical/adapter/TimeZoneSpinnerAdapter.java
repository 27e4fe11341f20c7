/*
 * Serves the time-zone rows straight from the given list, overriding getCount and getItem instead
 * of filling the ArrayAdapter. The adapter reports a change only when the user moves from one
 * known zone to another. It passes both zones to the listener so the caller can react.
 */
package com.jalnetor.ical.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.calendar2.ICalHelper;
import app.model.Row;
import listeners.ZoneChangeListener;

import java.util.List;
import java.util.TimeZone;

public class TimeZoneSpinnerAdapter extends BaseSpinnerAdapter {

	private final List<Row> zones;
	private int selectedPosition;
	private final ZoneChangeListener listener;

	public TimeZoneSpinnerAdapter(Context context, Spinner spinner, List<Row> zones, ZoneChangeListener listener) {
		super(context, spinner);
		this.zones = zones;
		this.listener = listener;
		this.selectedPosition = -1;

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// selectedPosition stays -1 until setZone runs, so selections made before then,
				// and re-selecting the same row, never reach the listener.
				if (selectedPosition != -1 && selectedPosition != position) {
					TimeZone oldZone = zoneAt(selectedPosition);
					TimeZone newZone = zoneAt(position);
					// The old zone is read before selectedPosition moves, so the listener gets the
					// zone that was shown before.
					selectedPosition = position;
					TimeZoneSpinnerAdapter.this.listener.onZoneChanged(oldZone, newZone);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private TimeZone zoneAt(int position) {
		// -1 is the spinner's value when nothing is selected; the device default zone is returned
		// then.
		if (position == -1)
			return TimeZone.getDefault();
		String name = (String) spinner.getAdapter().getItem(position);
		return ICalHelper.parseTimeZone(name);
	}

	@Override
	public int getCount() {
		return zones.size();
	}

	@Override
	public String getItem(int position) {
		Row row = zones.get(position);
		return row.name;
	}

	public TimeZone getSelectedZone() {
		int position = spinner.getSelectedItemPosition();
		return zoneAt(position);
	}

	public void setZone(TimeZone originalTimeZone) {
		refresh();
		// selectedPosition is set before setSelection, so the selection callback that follows sees
		// no change and does not fire.
		selectedPosition = ICalHelper.indexOfTimeZone(originalTimeZone, zones);
		spinner.setSelection(selectedPosition);
	}
}
