/*
 * Lists the stored groups sorted by name and routes user actions. The create button opens the
 * editor with no name, a row click opens it for that row's group, and the help button shows a help
 * page. Edit and delete requests come in on a private EventBus that AddressBookContextMenu
 * receives together with the list view. Every onResume reloads the groups from GroupStore, so
 * changes saved in the editor show up on return.
 */
package com.elmelia.activity.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Comparators;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MyListActivity;
import com.elmelia.eventing.EventBus;
import com.elmelia.library.R;

import java.util.Collections;

public class GroupsListActivity extends MyListActivity {
	private AddressBookViews views = new AddressBookViews();
	/**
	 * The adapter shares this list by reference, so reloadGroups refills this same object instead
	 * of replacing it.
	 */
	private GroupList groups = new GroupList();
	private GroupListAdapter adapter;
	private GroupStore groupStore;
	private EventBus eventBus = new EventBus();
	private AddressBookContextMenu listBinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.groups_list);
		CrashReporter.showPendingReport(this);

		// The order matters. The store must exist before reloadGroups, setupAdapter needs the list
		// view from findViews, and the context menu is created last because it needs both the list
		// view and the bus.
		try {
			loadStore();
			onInit();
			reloadGroups();
			findViews();
			setupAdapter();
			bindViewListeners();
			initLifecycle();
			listBinder = new AddressBookContextMenu(views.groupList, this,
					eventBus);
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	private void initLifecycle() {
		eventBus.subscribe(events, new GroupEditListener() {
			@Override
			public void onGroupEdit(Group group) {
				editGroup(group);
			}
		});
		eventBus.subscribe(events, new GroupDeleteListener() {
			@Override
			public void onGroupDelete(Group group) {
				deleteGroup(group);
			}
		});
	}

	private void setupAdapter() {
		adapter = new GroupListAdapter(this, groups);
		views.groupList.setAdapter(adapter);
	}

	private void bindViewListeners() {
		views.addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openNewGroup();
			}
		});

		views.groupList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View itemView,
					int position, long id) {
				// The group is taken from the clicked row view's tag, not from the position.
				onItemClick2(itemView);
			}
		});

		// Despite the field name, this is the R.id.help button, and a click opens the groups help
		// page.
		views.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelp();
			}
		});
	}

	private void findViews() {
		views.groupList = findListView();
		views.addButton = (Button) findViewById(R.id.create);
		views.deleteButton = (Button) findViewById(R.id.help);
	}

	private void deleteGroup(Group group) {
		// The group is deleted from the store by name and then removed from the in-memory list
		// before the adapter is notified.
		groupStore.delete(group.name);
		groups.remove(group);
		notifyAdapter();
	}

	private void editGroup(Group group) {
		GroupEditorActivity.start(this, group.name);
	}

	private void loadStore() {
		groupStore = DependencyLocator.getInstance3(GroupStore.class);
	}

	private void openNewGroup() {
		GroupEditorActivity.start(this, null);
	}

	private void showHelp() {
		AboutActivity.startWithTitle(this, Strings.groupsHelpTitle(), R.raw.help_about_groups);
	}

	private void onItemClick2(View itemView) {
		Group group = (Group) itemView.getTag();
		openEditor(group);
	}

	private void onInit() {

	}

	public static void start(Context activity) {
		Intent intent = new Intent(activity, GroupsListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first display loads the groups a second
		// time.
		refresh();
	}

	private void refresh() {
		reloadGroups();
		notifyAdapter();
	}

	private void openEditor(Group group) {
		GroupEditorActivity.start(this, group.name);
	}

	private void notifyAdapter() {
		adapter.notifyDataSetChanged();
	}

	private void reloadGroups() {
		groups.clear();
		groups.addAll(groupStore.getAll());
		// Sorting after each reload keeps adapter positions in name order.
		Collections.sort(groups, Comparators.BY_GROUP_NAME);
	}
}
