package com.elmelia.mail;

/**
 * Told when the outbox sender starts a pass (busy) and when it waits again (idle).
 */
public interface SmtpActivityListener {
	void onBusy();

	void onIdle();
}
