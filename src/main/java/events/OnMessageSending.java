package events;

import com.elmelia.models.MessageDraft;

/**
 * Fired when a composed message has been handed over for sending.
 */
public interface OnMessageSending {
	void onSending(MessageDraft message);
}
