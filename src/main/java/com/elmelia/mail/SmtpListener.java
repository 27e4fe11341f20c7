package com.elmelia.mail;

/**
 * Callbacks for a sent mail and for a wake-up.
 */
public interface SmtpListener {
	void onMailSent();
	void onWakeUp();
}
