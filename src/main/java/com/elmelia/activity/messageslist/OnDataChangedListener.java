/*
 * Callback with a single no-argument data-change method.
 */
package com.elmelia.activity.messageslist;

public interface OnDataChangedListener {
	void onDataChanged();
}
