/*
 * Attaches Edit and Delete entries to the context menu of a group list and turns a chosen entry
 * into an OnGroupEdit or OnGroupDelete event on the bus. The target group is read from the tag of
 * the row view the menu was opened on, so the rows must be built by GroupsListItemView.
 */
package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmelia.activity.ErrorActivity;
import com.elmelia.eventing.EventBus;

public class GroupsListMenu implements MenuItem.OnMenuItemClickListener {

	private static final int MenuDelete = 1;
	private static final int MenuEdit = 2;
	private Context _activity;
	private EventBus _bus;

	public GroupsListMenu(ListView listView, Activity activity, EventBus _bus) {
		this._activity = activity;
		this._bus = _bus;

		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				handleOnCreateContextMenu(menu);
			}
		});
	}

	private void handleOnCreateContextMenu(ContextMenu menu) {
		addMenuItem(menu, MenuEdit, "Edit");
		addMenuItem(menu, MenuDelete, "Delete");
	}

	private void addMenuItem(ContextMenu menu, int id, CharSequence caption) {
		menu.add(0, id, 0, caption).setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		try {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// A tag that is not a Group, or menu info of another type, throws here and lands in
			// the catch below.
			Group group = (Group) menuInfo.targetView.getTag();
			switch (item.getItemId()) {
			case MenuDelete:
				handleMenuDelete(group);
				return true;
			case MenuEdit:
				handleMenuEdit(group);
				return true;
			}
		} catch (Exception e) {
			// Any failure, including one thrown by a bus listener, opens the error screen, and the
			// click is then reported as not handled by returning false.
			ErrorActivity.start(_activity, e);
		}

		return false;
	}

	private void handleMenuDelete(Group group) {
		_bus.fire(OnGroupDelete.class).onDelete(group);
	}

	private void handleMenuEdit(Group group) {
		_bus.fire(OnGroupEdit.class).onEdit(group);
	}
}
