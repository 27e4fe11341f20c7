/*
 * Identifies a mailing list by account email and sender, comparing senders by their extracted
 * address so that different display forms of one sender can match.
 */
package com.elmelia.unsubscribe;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.MessageAddressUtils;

public class MailingListKey {

	public String email;
	public String sender;
	public String normalizedSender;

	public MailingListKey(String email, String sender) {
		this.email = email;
		this.sender = sender;

		// Falls back to the raw sender when no address is extracted; this is computed once, so
		// reassigning sender later does not update it.
		String _normalizedSender = MessageAddressUtils.extractEmail(sender);
		if (_normalizedSender == null) {
			_normalizedSender = sender;
		}
		normalizedSender = _normalizedSender;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MailingListKey)) {
			return false;
		}
		MailingListKey that = (MailingListKey) obj;

		if (AndroidUtils.notEquals(email, that.email)) {
			return false;
		}
		if (AndroidUtils.notEquals(normalizedSender, that.normalizedSender)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		return AndroidUtils.getHashCode(email, normalizedSender);
	}

}
