/*
 * Callback SelectionController fires after it clears or refills the selection.
 */
package com.elmelia.activity.messageslist;

public interface ListChangeListener {
	public void onChanged();
}
