/*
 * Keeps the adapter's folder rows as one list rebuilt from remote and local sources. The
 * constructor subscribes to both change events and then fills the list. Each later event clears
 * the list, appends remote items followed by local ones, and fires OnNotifyDataSetChanged so the
 * view redraws.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.ActivityEventBus;
import com.elmelia.OnNotifyDataSetChanged;
import com.elmelia.eventing.EventBusCookies;

import java.util.ArrayList;

public class FoldersList extends ArrayList<FoldersListItem> {
	private static final long serialVersionUID = 1L;
	private EventBusCookies _cookies = new EventBusCookies();
	private ActivityEventBus _bus;
	private FoldersListRemoteItems _remoteItems;
	private FoldersListLocalItems _localItems;

	public FoldersList(ActivityEventBus bus, FoldersListRemoteItems remoteItems, FoldersListLocalItems localItems) {
		_bus = bus;
		_remoteItems = remoteItems;
		_localItems = localItems;
		bindToBus();
		
		// The first fill does not fire the notify event; only updates triggered by change events
		// do.
		reload();
	}

	private void bindToBus() {
		_cookies.add(_bus, new OnRemoteItemsChanged() {
			public void onChanged() {
				update();
			}
		});

		_cookies.add(_bus, new OnLocalItemsChanged() {
			public void onChanged() {
				update();
			}
		});
	}

	private void update() {
		reload();
		notifyAdapter();
	}

	private void reload() {
		// The list is cleared first so that repeated reloads do not duplicate rows.
		clear();
		// The contribution order sets the display order: server folders come first, then
		// device-local rows.
		_remoteItems.contribute(this);
		_localItems.contribute(this);
	}

	private void notifyAdapter() {
		_bus.fire(OnNotifyDataSetChanged.class).onChanged();
	}
}
