/*
 * Keeps the most recently loaded remote folders, subscribing on construction to the bus event that
 * delivers them. Each load replaces the stored items, marks them as Etc folders and then fires
 * OnRemoteItemsChanged, so listeners can pull the new items through contribute.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.ActivityEventBus;
import com.elmelia.eventing.EventBusCookies;
import com.elmelia.models.FolderType;

import java.util.ArrayList;

public class FoldersListRemoteItems {
	private EventBusCookies _cookies = new EventBusCookies();

	private ArrayList<FoldersListItem> _items = new ArrayList<FoldersListItem>();
	private ActivityEventBus _bus;

	public FoldersListRemoteItems(ActivityEventBus bus) {
		_bus = bus;

		bindToBus();
	}

	private void bindToBus() {
		_cookies.add(_bus, new OnFoldersSuccessfullyLoaded() {
			@Override
			public void onLoaded(ArrayList<FoldersListItem> remoteLabelStubs) {
				onFoldersSuccessfullyLoaded(remoteLabelStubs);
			}
		});
	}

	public void contribute(ArrayList<FoldersListItem> list) {
		list.addAll(_items);
	}

	public void onFoldersSuccessfullyLoaded(ArrayList<FoldersListItem> remoteLabelStubs) {
		reload(remoteLabelStubs);
		_bus.fire(OnRemoteItemsChanged.class).onChanged();
	}

	private void reload(ArrayList<FoldersListItem> remoteLabelStubs) {
		_items.clear();

		for (FoldersListItem stub : remoteLabelStubs) {
			// The incoming items are retagged in place, so the caller's objects change too.
			stub.type = FolderType.Etc;
			_items.add(stub);
		}
	}

}
