/*
 * Guards one AddressCache with the object's lock and turns its addresses into display strings; it
 * starts with a limit of 100.
 */
package com.elmelia.models;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

public class RecentAddresses {
	private AddressCache addresses;

	@Inject
	public RecentAddresses() {
		reset(100);
	}

	public synchronized void addRecipients(ArrayList<Address> recipients) {
		if (recipients == null) {
			return;
		}

		addresses.addAddresses(recipients);
	}

	/**
	 * Hands out the cache itself, so callers who use it directly work outside this lock.
	 */
	public synchronized AddressCache getCache() {
		return addresses;
	}

	public synchronized int getSize() {
		return addresses.size();
	}

	public synchronized List<String> getAddressStrings() {
		ArrayList<String> list = new ArrayList<String>();
		for (InternetAddress ia : addresses.getAddresses()) {
			// Each address gives two strings: a title such as "Name <addr>", or "<addr>" when
			// there is no personal name, and then the bare address.
			String title = (ia.getPersonal() != null ? ia.getPersonal() + " " : "") + "<" + ia.getAddress() + ">";
			list.add(title);
			list.add(ia.getAddress());
		}

		return list;
	}

	/**
	 * Replaces the cache, dropping every address; capacity becomes the trim limit.
	 */
	public void reset(int capacity) {
		addresses = new AddressCache(capacity);
	}

}
