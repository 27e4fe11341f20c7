/*
 * Shows every stored quick response in a list, opening a text editor to create one from the
 * options menu or to change one on tap, and deleting one from its row button. Items come from
 * QuickResponseStore into a single QuickResponseList that the adapter also holds, so reloading
 * clears and refills that same instance and then notifies the adapter. Setup in onCreate runs in a
 * fixed order, since the adapter needs the list view and the store must exist before items load;
 * any setup failure opens ErrorActivity.
 */
package com.elmelia.templates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.activity.messagecompose.IndexCallback;
import com.elmelia.NotificationUtils;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.ValueCallback2;
import com.elmelia.activity.MyListActivity;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

public class QuickResponseListActivity extends MyListActivity {
	private QuickResponseViews views = new QuickResponseViews();
	private QuickResponseList items = new QuickResponseList();
	private QuickResponseAdapter adapter;
	private QuickResponseStore store;

	private void bindListeners() {
		// Receives the position sent by a row's delete button and removes that item from the store
		// and the screen.
		activityEvents.subscribe(subscriptionOwner, new IndexCallback() {
			@Override
			public void onIndex(int index) {
				QuickResponse item = items.get(index);
				deleteResponse(item);
			}
		});

		globalEvents.subscribe(subscriptionOwner, new ChangeListener() {
			@Override
			public void onChanged() {
				// Reloads the whole list from the store and redraws it whenever a ChangeListener
				// event arrives.
				reloadItems();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void showEditor(final QuickResponse item) {
		ValueCallback2 callback = new ValueCallback2() {
			@Override
			public void onValue(Object value) {
				// The item is changed in place before saving, so an item already in the list shows
				// the new text even before any reload.
				item.text = (String) value;
				AppUtils.getTemplates().save(item);
			}
		};
		NotificationUtils.showTextEditor(Strings.quickResponse(), this, item.text, callback);
	}

	private void createAdapter() {
		adapter = new QuickResponseAdapter(this, items);
		views.list.setAdapter(adapter);
	}

	private void setClickListeners() {
		views.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createNew();
			}
		});

		views.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				editItem(position);
			}
		});
	}

	private void findViews() {
		views.list = findListView();
		views.addButton = (Button) findViewById(R.id.create);

		// The add button is hidden, leaving the options menu entry as the way to create an item.
		AndroidUtils.setGone(views.addButton);
	}

	private void deleteResponse(QuickResponse item) {
		store.remove(item.id);
		// Removes by object, matching the same instance the store handed out through getAll.
		items.remove(item);
		notifyAdapter();
	}

	private void createStore() {
		store = DependencyLocator.getInstance3(QuickResponseStore.class);
	}

	private void editItem(int index) {
		QuickResponse item = items.get(index);
		editResponse(item);
	}

	private void createNew() {
		QuickResponse item = new QuickResponse();
		showEditor(item);
	}

	private void editResponse(QuickResponse item) {
		showEditor(item);
	}

	private void loadItems() {
		reloadItems();
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, QuickResponseListActivity.class);
		context.startActivity(intent);
	}

	private void notifyAdapter() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_response_list);
		CrashReporter.showPendingReport(this);
		try {
			createStore();
			loadItems();
			findViews();
			createAdapter();
			setClickListeners();
			bindListeners();
		} catch (Exception ex) {
			ErrorActivity.launch(this, ex);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 27 is the menu item id that onOptionsItemSelected matches to create a new item.
		MenuItemUtils.addMenuItemWithIconRes(menu, 27, Strings.add(), android.R.drawable.ic_menu_add);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 27:
			createNew();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void reloadItems() {
		items.clear();
		items.addAll(store.getAll());
	}
}
