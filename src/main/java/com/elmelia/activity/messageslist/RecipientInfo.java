/*
 * Pairs an internet mail address with a name for display.
 */
package com.elmelia.activity.messageslist;

import javax.mail.internet.InternetAddress;

public class RecipientInfo {
	public InternetAddress address;
	public String displayName;
}
