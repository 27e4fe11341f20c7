/*
 * Selects a spinner entry by value: the adapter is scanned in order with AndroidUtils.equal, and
 * the first match is selected.
 */
package com.jalnetor.utils;

import android.widget.Adapter;
import android.widget.Spinner;

import com.jalnetor.commons.utils.AndroidUtils;

public class SpinnerUtils {

	private static int indexOfItem(Spinner spinner, Object item) {
		Adapter adapter = spinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (AndroidUtils.equal(adapter.getItem(i), item)) {
				return i;
			}
		}
		return -1;
	}

	public static void selectItem(Spinner spinner, Object item) {
		int index = indexOfItem(spinner, item);
		// With no match the current selection is left as it is.
		if (index != -1) {
			spinner.setSelection(index);
		}
	}
}
