package com.elmelia;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Shows an adapter's rows inside a plain LinearLayout (for short lists placed in a scrolling
 * screen), and rebuilds them whenever the adapter reports a change.
 */
public class ItemPanel {
	private LinearLayout container;
	private Adapter adapter;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public ItemPanel(LinearLayout container) {
		this.container = container;
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public void setContent(Adapter adapter) {
		setAdapter(adapter);
	}

	private void fill() {
		container.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, container);
			container.addView(view);
		}
	}
}
