/*
 * Routes onStart to onWakeUp and onSent to onMailSent through default methods.
 */
package com.elmelia.mail;

public interface SmtpListener extends SentMailListener {
	void onMailSent();
	void onWakeUp();

	default void onStart() {
		onWakeUp();
	}

	default void onSent() {
		onMailSent();
	}
}
