package com.elmelia.activity.folderslist;

import com.elmelia.GlobalEventBus;
import com.elmelia.cache.UnreadCountListener;
import com.elmelia.dependency.Ioc;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.OnFolderContentChangedListener;

/**
 * Unread-count changes for the folders lists. Folder content changes come from the global bus
 * without details, so they are passed on as a change of any folder.
 */
public class UnreadCountEvents {
	public static void subscribe(EventBus2 cookie, final UnreadCountListener listener) {
		Ioc.get(GlobalEventBus.class).subscribe(cookie, new OnFolderContentChangedListener() {
			@Override
			public void onFolderContentChanged() {
				listener.onUnreadChanged(null, null);
			}
		});
	}
}
