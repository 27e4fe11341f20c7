/*
 * Callback receiving an account email together with a MailSession.
 */
package com.elmelia.second;

public interface ProviderListener {
	void handle(String email, MailSession channel);
}
