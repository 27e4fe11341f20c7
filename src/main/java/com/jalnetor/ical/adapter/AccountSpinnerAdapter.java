/*
 * Fills the calendar spinner with the name of each DeviceCalendar in the Batch, in list order, and
 * picks the starting selection.
 */
package com.jalnetor.ical.adapter;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.ical.CalendarPreferences;

import app.model.Batch;
import app.model.DeviceCalendar;

import java.util.List;

public class AccountSpinnerAdapter extends BaseSpinnerAdapter {

	public AccountSpinnerAdapter(Context context, Spinner spinner) {
		super(context, spinner);
	}

	private int findGmailIndex(List<DeviceCalendar> items) {
		for (int i = 0; i < items.size(); i++) {
			DeviceCalendar item = items.get(i);
			String texts[] = new String[] { item.name, item.label };
			for (String text : texts) {
				if (text != null && (text.endsWith("gmail.com") || text.endsWith("googlemail.com"))) {
					return i;
				}
			}
		}
		return 0;
	}

	private List<String> buildAccountNames(Batch batch) {
		List<String> items = AndroidUtils.newArrayList();
		for (DeviceCalendar item : batch.items) {
			items.add(item.name);
		}
		return items;
	}

	/**
	 * The saved default is matched by exact name; when there is no saved default or no match, the
	 * Gmail search decides.
	 */
	private int findDefaultIndex(List<DeviceCalendar> accounts) {
		String defaultCalendar = CalendarPreferences.getInstance().getDefaultCalendar();
		if (defaultCalendar != null) {
			for (int i = 0; i < accounts.size(); i++) {
				DeviceCalendar account = accounts.get(i);
				if (account.name.equals(defaultCalendar)) {
					return i;
				}
			}
		}

		return findGmailIndex(accounts);
	}

	public int getSelectedIndex() {
		return spinner.getSelectedItemPosition();
	}

	public void bind(Batch batch) {
		fillItems(buildAccountNames(batch));
		refresh();
		// A preselected batch.position is used as is; only -1 falls back to the saved default or
		// the Gmail guess.
		int selectedIndex = batch.position;
		// -1 means no calendar was preselected
		if (batch.position == -1) {
			selectedIndex = findDefaultIndex(batch.items);
		}
		spinner.setSelection(selectedIndex);
	}
}
