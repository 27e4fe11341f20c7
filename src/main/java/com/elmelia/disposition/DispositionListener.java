/*
 * Listener that is given the sent message id whose dispositions were saved.
 */
package com.elmelia.disposition;

public interface DispositionListener {
	void onMessageChanged(String sendMessageId);
}
