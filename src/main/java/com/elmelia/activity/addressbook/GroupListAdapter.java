/*
 * Shows a GroupList as list rows. getView inflates or reuses the groups_list_item layout and hands
 * the row and its Group to a GroupRowBinder. The adapter reads the list it was given directly, so
 * whoever changes that list must call notifyDataSetChanged.
 */
package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

public class GroupListAdapter extends BaseAdapter {
	private Activity activity;
	private GroupList groups;
	private LayoutInflater inflater;

	public GroupListAdapter(Activity activity, GroupList groups) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow the list order and change when the list is
		// re-sorted or shrinks.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = AppUtils.inflateView(convertView, parent, inflater,
				R.layout.groups_list_item);
		Group group = groups.get(position);
		bindRow(group, v);
		return v;
	}

	private void bindRow(Group group, View v) {
		new GroupRowBinder(v, group);
	}
}
