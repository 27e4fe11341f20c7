/*
 * Callback with a single no-argument refresh method.
 */
package com.elmelia.activity.messageslist;

public interface OnRefreshListener {
	void onRefresh();
}
