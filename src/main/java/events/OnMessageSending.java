package events;

import com.elmelia.models.Message;

/**
 * Fired when a composed message has been handed over for sending.
 */
public interface OnMessageSending {
	void onSending(Message message);
}
