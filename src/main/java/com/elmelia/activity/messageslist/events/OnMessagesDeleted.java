package com.elmelia.activity.messageslist.events;

import java.util.List;

/**
 * Messages with these uids were deleted from the list's folder.
 */
public interface OnMessagesDeleted {
	void onDeleted(List<String> uids);
}
