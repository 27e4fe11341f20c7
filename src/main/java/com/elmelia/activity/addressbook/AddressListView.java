/*
 * Renders an adapter's items as children of a vertical LinearLayout and rebuilds those children
 * whenever the adapter reports a change. _count records how many children the layout holds from
 * the last refresh. setAdapter must be called before refresh, since refresh reads the adapter.
 */
package com.elmelia.activity.addressbook;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class AddressListView {

	private LinearLayout _layout;
	private BaseAdapter _adapter;
	private int _count;

	public AddressListView(LinearLayout layout) {
		_layout = layout;
		_layout.setOrientation(LinearLayout.VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		_adapter = adapter;
		_adapter.registerDataSetObserver(new DataSetObserver() {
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
	
	public void refresh() {
		int newCount = _adapter.getCount();

		// Each overlapping position gets a freshly built view. For example, going from 5 to 3
		// items replaces positions 0 to 2, then removes 4 and 3.
		for (int it = 0; it < Math.min(_count, newCount); ++it) {
			View view = getAdapterView(it);
			replaceViewAt(it, view);
		}

		if (_count > newCount) {
			// Remove from the end so remaining indexes stay valid
			for (int it = _count - 1; it >= newCount; --it) {
				removeViewAt(it);
			}
		} else {
			for (int it = _count; it < newCount; ++it) {
				View view = getAdapterView(it);
				addView(view);
			}
		}

		_count = newCount;

	}

	private View getAdapterView(int it) {
		return _adapter.getView(it, null, _layout);
	}

	private void removeViewAt(int it) {
		_layout.removeViewAt(it);
	}

	private void replaceViewAt(int it, View view) {
		View viewAt = _layout.getChildAt(it);
		// Focus is recorded before removal so a row being edited keeps focus after its view is
		// swapped.
		boolean hadFocus = viewAt.hasFocus();
		_layout.removeViewAt(it);
		_layout.addView(view, it);
		if (hadFocus) {
			view.requestFocus();
		}
	}

	private void addView(View view) {
		_layout.addView(view);
	}
	
}
