package com.elmelia.cache;

/**
 * The unread count of a folder may have changed. Null account and folder mean any folder.
 */
public interface UnreadCountListener {
	void onUnreadChanged(String email, String folder);
}
