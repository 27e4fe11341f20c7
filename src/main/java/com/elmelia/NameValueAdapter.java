/*
 * List adapter that shows each name in a TextView row, while getItem returns the value at the same
 * position. The constructor rejects name and value lists of different sizes.
 */
package com.elmelia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.elmelia.utils.AppUtils;

public class NameValueAdapter extends BaseAdapter {
	private List<?> names;
	private List<?> values;
	private int layoutId;
	private LayoutInflater inflater;

	public NameValueAdapter(Context context, List<?> names, List<?> values, int layoutId) {
		if (names.size() != values.size()) {
			throw new RuntimeException("Count of names and values should match.");
		}
		this.names = names;
		this.values = values;
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
	}

	private View newView(View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given, and otherwise inflates layoutId without
		// attaching it to parent.
		return convertView != null ? convertView : inflater.inflate(layoutId, parent, false);
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, -1.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = newView(convertView, parent);
		// The root of the layout must be a TextView, or this cast fails.
		TextView text1 = (TextView) view;
		text1.setText(AppUtils.toDisplayString(names.get(position)));
		return view;
	}
}
