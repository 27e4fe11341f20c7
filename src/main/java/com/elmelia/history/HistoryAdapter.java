/*
 * Adapts a list of history items to list rows that show only each item's account. Tapping a row
 * passes the whole item to UiHelper.composeFromHistory, then finishes the hosting activity. The
 * context given to the constructor must be an Activity, or the cast fails.
 */
package com.elmelia.history;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.UiHelper;
import com.elmelia.library.R;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	private List<HistoryItem> items;
	private Activity activity;
	private LayoutInflater inflater;

	public HistoryAdapter(Context context) {
		items = AndroidUtils.newArrayList();
		this.activity = (Activity) context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Static accessor used by the row click listener to reach the hosting activity.
	 */
	static Activity getActivity(HistoryAdapter historyAdapter) {
		return historyAdapter.activity;
	}

	/**
	 * Keeps the caller's list itself rather than a copy; notifyDataSetChanged makes the list view
	 * redraw.
	 */
	public void setItems(List<HistoryItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = AndroidUtils.inflateOrReuse(convertView, parent, inflater, R.layout.history_adapter_item);

		final HistoryItem item = items.get(position);

		// A new holder is made on every call and is not attached to the row.
		ItemViewHolder holder = new ItemViewHolder();
		holder.text = (TextView) AndroidUtils.findViewByIdView(rowView, R.id.text);

		// Captures this row's item, so a reused row view gets a listener for its new item.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiHelper.composeFromHistory(getActivity(HistoryAdapter.this), item);
				getActivity(HistoryAdapter.this).finish();
			}
		});

		holder.text.setText(item.account);

		return rowView;
	}
}
