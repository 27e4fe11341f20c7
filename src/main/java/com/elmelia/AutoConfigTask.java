package com.elmelia;

import java.util.ArrayList;
import java.util.Arrays;

import javax.mail.Address;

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

	public ArrayList<Address> getEmails() {
		return emails;
	}
}
