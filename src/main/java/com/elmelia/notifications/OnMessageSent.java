package com.elmelia.notifications;

import com.elmelia.models.MessageDraft;

/**
 * Event: a message left the outbox and was sent.
 */
public interface OnMessageSent {
	void onSent(MessageDraft msg);
}
