package com.elmelia.activity.messageslist.events;

import android.content.Intent;

/**
 * A thread row asks its host to show the thread list and its first message.
 */
public interface OnOpenThread {
	void onOpenThread(Intent threadIntent, Intent messageIntent);
}
