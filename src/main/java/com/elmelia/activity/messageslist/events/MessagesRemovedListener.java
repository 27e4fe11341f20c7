package com.elmelia.activity.messageslist.events;

import java.util.List;

/**
 * Messages with these uids left the list, so an open message among them is closed.
 */
public interface MessagesRemovedListener {
	void onRemoved(List<String> uids);
}
