/*
 * List adapter that shows each string of a caller-supplied list as one row inflated from the
 * logcat_line layout. getCount and getView read that list directly, so its size and contents at
 * call time decide what is shown.
 */
package com.jalnetor.logging;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commonslibrary.R;

import java.util.List;

public class LogcatAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<String> items;

	public LogcatAdapter(Activity activity, List<String> list) {
		// The caller's list is held, not copied, so later changes to it appear once the adapter's
		// views are rebuilt.
		items = list;	
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private static class ViewHolder {
		public TextView textView;
	}
	
	
	private ViewHolder createHolder(View view) {
		ViewHolder h = new ViewHolder();
		h.textView = (TextView) view.findViewById(R.id.text);
		return h;
	}
	
	/**
	 * Reuses a recycled row when one is passed in; otherwise it inflates a new row without
	 * attaching it to parent.
	 */
	private View getOrInflateRow(View view, ViewGroup parent) {
		return view != null 
		? view 
		: inflater.inflate(R.layout.logcat_line, parent, false);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item, not the row's string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View v2 = getOrInflateRow(view, parent);
		// A new holder is built on every call, so R.id.text is looked up each time, even for
		// recycled rows.
		ViewHolder h = createHolder(v2);
		String s = items.get(position);
		h.textView.setText(s);
		return v2;
	}

}
