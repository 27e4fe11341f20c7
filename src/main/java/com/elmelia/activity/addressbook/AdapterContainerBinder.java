/*
 * Mirrors a BaseAdapter's rows into a vertical LinearLayout as plain child views, with no ListView
 * and no view recycling. setAdapter registers an observer, and each data change runs refresh,
 * which rebuilds the existing children in place and then trims or appends until the child count
 * matches getCount. childCount counts only the children this binder added, so the container should
 * hold nothing else.
 */
package com.elmelia.activity.addressbook;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class AdapterContainerBinder {
	private LinearLayout container;
	private BaseAdapter adapter;
	private int childCount;

	public AdapterContainerBinder(LinearLayout container) {
		this.container = container;
		container.setOrientation(LinearLayout.VERTICAL);
	}

	private void addChildView(View childView) {
		container.addView(childView);
	}

	private View getItemView(int position) {
		// Passing a null convertView makes the adapter build a fresh row view every time.
		return adapter.getView(position, null, container);
	}

	/**
	 * refresh passes the same index on each call. For example, shrinking from 5 rows to 3 removes
	 * index 3 twice, dropping the old rows 3 and 4.
	 */
	private void removeChildAt(int newChildCount) {
		container.removeViewAt(newChildCount);
	}

	private void replaceChildAt(int index, View newChild) {
		// Focus is read before removal so that the row being typed in keeps focus after its view
		// is replaced.
		boolean hasFocus = container.getChildAt(index).hasFocus();

		container.removeViewAt(index);
		container.addView(newChild, index);

		if (hasFocus)
			newChild.requestFocus();
	}

	public void refresh() {
		int newChildCount = adapter.getCount();
		for (int i = 0; i < Math.min(childCount, newChildCount); ++i) {
			replaceChildAt(i, getItemView(i));
		}

		if (childCount > newChildCount) {
			for (int i = newChildCount; i < childCount; ++i) {
				removeChildAt(newChildCount);
			}
		} else {
			for (int i = childCount; i < newChildCount; ++i) {
				addChildView(getItemView(i));
			}
		}

		childCount = newChildCount;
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
	}
}
