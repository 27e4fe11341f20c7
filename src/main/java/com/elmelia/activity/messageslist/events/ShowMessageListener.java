package com.elmelia.activity.messageslist.events;

import android.content.Intent;

/**
 * The message pane asks its host to show the message the intent names.
 */
public interface ShowMessageListener {
	void onShow(Intent intent);
}
