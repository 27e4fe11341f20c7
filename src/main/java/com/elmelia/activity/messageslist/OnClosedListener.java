/*
 * Callback with a single no-argument onClosed method.
 */
package com.elmelia.activity.messageslist;

public interface OnClosedListener {
	void onClosed();
}
