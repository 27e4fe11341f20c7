/*
 * Keeps a filtered list of folder items for a folders screen. When the host hub delivers a
 * folders-loaded event, refresh rebuilds the cache without inbox folders and notifies the host's
 * change listener. Callers then pull the cache with copyTo, while updateStatus edits cached items
 * in place and sends no change notice.
 */
package com.elmelia.activity.folderslist.items;

import com.jalnetor.activity.EventHub;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.folderslist.ChangeListener;
import com.elmelia.activity.folderslist.FoldersLoadedListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderType;

import java.util.List;

public class FoldersListModel {

	private EventHub host;
	private List<FolderItem> cachedItems = AndroidUtils.newArrayList();
	private EventBus2 changes = new EventBus2();

	public FoldersListModel(String account, EventHub host) {
		this.host = host;
		subscribe();
	}

	private void subscribe() {
		host.subscribe(changes, new FoldersLoadedListener() {
			@Override
			public void onFoldersLoaded(List<FolderItem> selection) {
				refresh(selection);
			}
		});
	}

	/**
	 * Clears the cache first, so each call replaces the list rather than appending to it. The
	 * items are the caller's own objects, and their type field is overwritten in place.
	 */
	private void applyFilter(List<FolderItem> selection) {
		cachedItems.clear();
		for (FolderItem item : selection) {
			if (FolderUtils.isInboxFolder(item.path)) {
				continue;
			}

			item.type = FolderType.Etc;
			cachedItems.add(item);
		}
	}

	/**
	 * Appends without clearing target, so calling this twice on the same list duplicates every
	 * entry.
	 */
	public void copyTo(List<FolderItem> target) {
		target.addAll(this.cachedItems);
	}

	public void refresh(List<FolderItem> selection) {
		applyFilter(selection);
		host.getListener(ChangeListener.class).onChanged();
	}

	public void updateStatus(String path, FolderOptions status) {
		for (FolderItem item : this.cachedItems) {
			if (StringUtils.equals(item.path, path)) {
				item.hasUnread = status.isOffline;
				item.flagged = status.isSubscribed;
			}
		}
	}

}
