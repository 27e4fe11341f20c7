/*
 * Declares one check of a mail server type, port, credentials and SSL flag, which may throw
 * MessagingException.
 */
package com.elmelia.mail;

import javax.mail.MessagingException;

public interface SettingsValidator {
	void verify(String type, int port, String username, String password, boolean useSsl) throws MessagingException;
}
