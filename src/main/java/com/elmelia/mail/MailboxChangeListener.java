package com.elmelia.mail;

/**
 * Told when the content or state of a mailbox has changed.
 */
public interface MailboxChangeListener {
	void onChanged();
}
