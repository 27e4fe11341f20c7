/*
 * Mirrors a BaseAdapter's rows as child views of a vertical LinearLayout, without any row
 * recycling. setAdapter registers an observer so every change or invalidation calls refresh, and
 * it also refreshes once straight away. shownCount records how many children this binder placed,
 * and the index-based replace and remove calls rely on the container's children matching it.
 */
package com.jalnetor.logging;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Adds rows to container.
 */
public class RowContainerBinder {

	private BaseAdapter adapter;
	private int shownCount;
	private LinearLayout container;

	public RowContainerBinder(LinearLayout layout) {
		container = layout;
		container.setOrientation(LinearLayout.VERTICAL);
	}

	private void replaceRow(int position, View row) {
		View c = container.getChildAt(position);
		// Focus is read before the old row is removed, so it can be moved to the replacement row.
		boolean focused = c.hasFocus();

		container.removeViewAt(position);
		container.addView(row, position);

		if (focused) {
			row.requestFocus();
		}
	}

	public void addRow(View row) {
		container.addView(row);
	}

	public void clearRows() {
		container.removeAllViews();
	}

	public View getRow(int i) {
		// Always passes null as the convert view, so the adapter builds a fresh row each time.
		return adapter.getView(i, null, container);
	}

	public void refresh() {
		int count = adapter.getCount();

		// Example: with shownCount 5 and count 3, rows 0 to 2 are rebuilt and then 4 and 3 are
		// removed from the end; with shownCount 2 and count 4, rows 0 and 1 are rebuilt and then 2
		// and 3 are appended.
		for (int i = 0; i < Math.min(shownCount, count); ++i) {
			View row = getRow(i);
			replaceRow(i, row);
		}

		if (shownCount > count) {
			for (int i = shownCount - 1; i >= count; --i) {
				removeRow(i);
			}
		} else {
			for (int i = shownCount; i < count; ++i) {
				View row = getRow(i);
				addRow(row);
			}
		}

		shownCount = count;
	}

	public void removeRow(int i) {
		container.removeViewAt(i);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;

		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refresh();
			}

			@Override
			public void onInvalidated() {
				refresh();
			}
		});

		refresh();
	}

}
