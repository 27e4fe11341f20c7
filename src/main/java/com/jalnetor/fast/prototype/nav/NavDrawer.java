package com.jalnetor.fast.prototype.nav;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.reflect.ViewBuilder;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.fast.prototype.nav.customization.AccountModelsProvider;
import com.jalnetor.fast.prototype.nav.customization.FoldersCache;
import com.elmelia.AccountHelper;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.FolderNames;
import com.elmelia.utils.AppUtils;

import java.util.List;

/**
 * The navigation drawer of the new navigation mode: the accounts list, and inside an account its
 * special folders then its server folders. A chosen folder goes to the host activity's bus as a
 * NavPathListener event (the host opens its messages) and the drawer closes; back goes up one
 * level.
 */
public class NavDrawer {
	private Activity activity;
	private DrawerLayout drawerLayout;
	private NavDrawerIcons icons;
	private ListView listView;
	/**
	 * The account whose folders are shown, null while the accounts are shown.
	 */
	private NavData account;
	private EventBus2 eventBus = AndroidUtils.newEventBus();

	public NavDrawer(Activity activity, DrawerLayout drawerLayout, NavDrawerIcons icons) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.icons = icons;
		// FoldersCache tells of an account's changed folders (loaded, synced) from its own thread.
		AndroidUtils.getSettingsProvider().subscribe(eventBus, new OnNavTextChangedListener() {
			@Override
			public void onChanged(final String email) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (account != null && AndroidUtils.equal(account.key, email)) {
							showFolders(account);
						}
					}
				});
			}
		});
		// AccountModelsProvider tells of a reloaded account list (an account added or removed).
		AndroidUtils.getSettingsProvider().subscribe(eventBus, new OnNavChangedListener() {
			@Override
			public void onChanged() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (account == null) {
							showAccounts();
						}
					}
				});
			}
		});
	}

	public void buildViews(ViewBuilder panel) {
		listView = new ListView(activity);
		ViewBuilder.addChildView(panel, listView).fillBothDefault();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(parent.getItemAtPosition(position));
			}
		});
		showAccounts();
	}

	/**
	 * True when back was used to leave an account's folders; false at the top level.
	 */
	public boolean consumeBack() {
		if (account == null) {
			return false;
		}
		showAccounts();
		return true;
	}

	private void onItemClicked(Object item) {
		if (item instanceof NavData) {
			// The account's folders are asked of the server again each time the user opens its level.
			FoldersCache.forAccount(((NavData) item).key).refresh2(false);
			showFolders((NavData) item);
		} else if (item instanceof NavItem) {
			NavItem folder = (NavItem) item;
			String email = folder.accountKey != null ? folder.accountKey : account.key;
			((MyActivity) activity).getEventBus().fire(NavPathListener.class).onPathSelected(email, folder.path != null ? folder.path : folder.uid, folder.name);
			drawerLayout.closeDrawers();
		}
	}

	private void showAccounts() {
		account = null;
		List<NavData> accounts = AccountModelsProvider.getInstance().getAccounts();
		listView.setAdapter(new RowsAdapter<NavData>(accounts, icons.accountIcon()) {
			@Override
			String labelOf(NavData item) {
				// Read afresh: a nickname saved on the account's settings fires no change event.
				return AccountHelper.getDisplayLabel(item.key).toString();
			}
		});
	}

	private void showFolders(NavData data) {
		account = data;
		List<NavItem> folders = AndroidUtils.newArrayList();
		if (AppUtils.isCombinedInbox(data.key)) {
			// The combined inbox keeps no folders (FoldersCache): its inbox row opens its list.
			NavItem inbox = new NavItem();
			inbox.path = FolderUtils.ROOT_ID;
			inbox.name = FolderNames.getFolderNameByPath(inbox.path);
			folders.add(inbox);
		}
		folders.addAll(data.children);
		for (NavItem folder : FoldersCache.forAccount(data.key).getFolders2()) {
			// The device's Archive (a POP3 account's by uid) is the level's own row; the folders
			// screen's list leaves it out as well.
			if (!FolderUtils.isTrashFolder(folder.uid)) {
				folders.add(folder);
			}
		}
		listView.setAdapter(new RowsAdapter<NavItem>(folders, icons.folderIcon()) {
			@Override
			String labelOf(NavItem item) {
				return item.name != null ? item.name : item.path;
			}
		});
	}

	private abstract class RowsAdapter<T> extends ArrayAdapter<T> {
		private int icon;

		RowsAdapter(List<T> items, int icon) {
			super(activity, android.R.layout.simple_list_item_1, items);
			this.icon = icon;
		}

		abstract String labelOf(T item);

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			view.setText(labelOf(getItem(position)));
			view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
			view.setBackground(icons.itemBackground());
			return view;
		}
	}
}
