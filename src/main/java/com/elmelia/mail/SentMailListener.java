/*
 * Callbacks from SmtpSender: onStart when its loop wakes, onSent after each successful send.
 */
package com.elmelia.mail;

public interface SentMailListener {
	void onStart();

	void onSent();

}
