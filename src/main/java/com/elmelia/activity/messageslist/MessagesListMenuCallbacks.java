/*
 * Operations the message list menu hands back to its owner: mapping list positions to uids, acting
 * on mails by uid, and folder-wide actions.
 */
package com.elmelia.activity.messageslist;

public interface MessagesListMenuCallbacks {
	String[] getUids(Integer[] positions);
	void refresh();
	void delete(String uids[]);
	void notifyAdapter();
	void setSeen(String[] uids, boolean seen);
	void move(String[] uids);
	void flag(String[] uids, boolean isSet);
	void sendAll();
	void retryUpload();
	void onAccountPreferences();
}
