package com.elmelia.activity.messageslist.events;

import android.content.Intent;

/**
 * A list row asks its host to show the message the intent names.
 */
public interface OnOpenMessage {
	void onOpenMessage(Intent intent);
}
