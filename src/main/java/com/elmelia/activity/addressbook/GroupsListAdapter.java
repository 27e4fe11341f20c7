/*
 * Adapts a GroupsList for Android list views. Each request inflates a fresh groups_list_item row
 * and hands it to a GroupsListItemView, which fills in the name and tags the row with its Group.
 * The adapter keeps a reference to the caller's list, so later changes to that list show only
 * after the adapter is notified.
 */
package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elmelia.R;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;

public class GroupsListAdapter extends BaseAdapter {

	private Activity _activity;
	private LayoutInflater _inflater;
	private GroupsList _groups;

	public GroupsListAdapter(Activity activity, GroupsList groups) {
		GcTracker.onCtor(this);
		_activity = activity;
		_inflater = (LayoutInflater) Di.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_groups = groups;
	}

	@Override
	public int getCount() {
		return _groups.size();
	}

	@Override
	public Object getItem(int position) {
		return _groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row.
		View view = _inflater.inflate(R.layout.groups_list_item, parent, false);
		Group group = _groups.get(position);
		render(group, view);
		return view;
	}

	private void render(Group item, View view) {
		new GroupsListItemView(_activity, view, item);
	}

}
