/*
 * Fills a group row's name label from its Group and stores the Group as the row's tag.
 * GroupsListMenu reads that tag back to find the group a context menu was opened on.
 */
package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elmelia.R;

public class GroupsListItemView {

	private ViewControls _controls = new ViewControls();
	private Activity _activity;
	private View _view;
	private Group _item;

	public GroupsListItemView(Activity activity, View view, Group item) {
		_activity = activity;
		_view = view;
		_item = item;
		
		bindToControls();
		bindToEvents();

		render();
		
		_view.setTag(_item);
	}
	
	private void render() {
		_controls.name.setText(_item.name);
	}

	private void bindToControls() {
		_controls.name = (TextView) _view.findViewById(R.id.name);
	}

	private void bindToEvents() {
	}

	public static class ViewControls {
		public TextView name;
	}
}
