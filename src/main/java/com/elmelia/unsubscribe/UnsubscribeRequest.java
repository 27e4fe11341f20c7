/*
 * Pairs a mailing-list key with the raw header links to act on.
 */
package com.elmelia.unsubscribe;

public class UnsubscribeRequest {
	public MailingListKey key;
	public String header;

	public String getEmail() {
		return key.email;
	}

}
