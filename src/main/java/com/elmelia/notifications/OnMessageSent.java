package com.elmelia.notifications;

import com.elmelia.models.MessageDraft;

import events.OnMessageSending;

/**
 * Event: Send put a message in the outbox, where it waits while it can still be undone. Compose
 * fires it as OnMessageSending.
 */
public interface OnMessageSent extends OnMessageSending {
	void onSent(MessageDraft msg);

	@Override
	default void onSending(MessageDraft message) {
		onSent(message);
	}
}
