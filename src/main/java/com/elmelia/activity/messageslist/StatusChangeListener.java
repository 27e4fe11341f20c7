/*
 * Single-method callback notified through onChanged with no arguments.
 */
package com.elmelia.activity.messageslist;

public interface StatusChangeListener {
	public void onChanged();
}
