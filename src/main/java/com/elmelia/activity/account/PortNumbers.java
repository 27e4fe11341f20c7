/*
 * Standard default ports for HTTP, IMAP, POP3 and SMTP, held as strings. SMTP has three: plain 25,
 * implicit SSL 465 and STARTTLS 587.
 */
package com.elmelia.activity.account;

public class PortNumbers {
	public static final String HTTP_PORT = "80";
	public static final String HTTPS_PORT = "443";
	public static final String IMAP_PORT = "143";
	public static final String IMAP_SSL_PORT = "993";
	public static final String POP3_PORT = "110";
	public static final String POP3_SSL_PORT = "995";
	public static final String SMTP_PORT = "25";
	public static final String SMTP_SSL_PORT = "465";
	public static final String SMTP_STARTTLS_PORT = "587";
}
