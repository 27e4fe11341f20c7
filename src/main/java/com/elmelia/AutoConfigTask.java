package com.elmelia;

import java.util.ArrayList;
import java.util.Arrays;

import javax.mail.Address;
import javax.mail.internet.AddressException;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.MessageAddressUtils;

/**
 * Gathers the addresses of a message for the recent addresses list.
 */
public class AutoConfigTask {
	private final ArrayList<Address> emails = new ArrayList<Address>();

	public void addRecipients(Address[] recipients) {
		if (recipients != null) {
			emails.addAll(Arrays.asList(recipients));
		}
	}

	/**
	 * Takes address strings as a message shows them; a string that does not parse is only logged.
	 */
	public void add(String[] addresses) {
		try {
			emails.addAll(MessageAddressUtils.parseAddressList(addresses));
		} catch (AddressException e) {
			Track.it(e);
		}
	}

	public ArrayList<Address> getEmails() {
		return emails;
	}
}
