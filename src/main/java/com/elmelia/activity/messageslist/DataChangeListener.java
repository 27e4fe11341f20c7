/*
 * Single no-argument callback, shaped like ChangeListener, for data changes.
 */
package com.elmelia.activity.messageslist;

public interface DataChangeListener {
	void onChanged();
}
