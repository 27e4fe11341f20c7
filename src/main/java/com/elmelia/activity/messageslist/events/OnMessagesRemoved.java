package com.elmelia.activity.messageslist.events;

import java.util.List;

/**
 * Messages with these uids were removed, for example from a notification's action.
 */
public interface OnMessagesRemoved {
	void onRemoved(List<String> uids);
}
