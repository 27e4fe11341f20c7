/*
 * Holds imap, pop3, smtp and test settings, each with an error except test.
 */
package com.elmelia.providers;

public class SettingsPack {
	public ProviderSettings imap;
	public Exception imapError;
	public ProviderSettings pop3;
	public Exception pop3Error;
	public ProviderSettings smtp;
	public Exception smtpError;
	public ProviderSettings test;
}
