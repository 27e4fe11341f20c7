/*
 * Holds the Exchange contacts in memory along with the last sync state, and every method
 * synchronizes on the store. Contacts are matched by itemId. addContacts replaces any stored entry
 * with the same id and appends the new one at the end, and removeContacts drops entries by id.
 * getAllEmailAddresses flattens each contact's up to three addresses into ContactInfo records.
 */
package com.elmelia.exchange.contacts;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.contacts.ContactInfo;

import java.util.List;

import microsoft.exchange.webservices.data.IEmailAddress;
import microsoft.exchange.webservices.data.ServiceLocalException;

public class ContactStore {
	private List<ExchangeContact> contacts = AndroidUtils.newArrayList();

	private String syncState;

	/**
	 * Null slots are skipped, so a contact with one address yields one record, not three.
	 */
	private void addAddress(List<ContactInfo> target, IEmailAddress emailAddress) {
		if (emailAddress == null) {
			return;
		}

		ContactInfo contact = new ContactInfo();
		contact.name = emailAddress.getName();
		contact.address = emailAddress.getAddress();
		contact.displayName = emailAddress.toString();
		target.add(contact);
	}

	public synchronized void clear() {
		contacts.clear();
	}

	public synchronized List<ContactInfo> getAllEmailAddresses() {
		List<ContactInfo> r = AndroidUtils.newArrayList();

		for (ExchangeContact c : contacts) {
			addAddress(r, c.emailAddress1);
			addAddress(r, c.emailAddress2);
			addAddress(r, c.emailAddress3);
		}

		return r;
	}

	/**
	 * Returns the live list itself, so a caller iterating it is not covered by the store's lock.
	 */
	public synchronized List<ExchangeContact> getContacts() {
		return contacts;
	}

	public synchronized String getSyncState() {
		return syncState;
	}

	public synchronized void removeContacts(List<ExchangeContact> syncRemoved) {
		for (ExchangeContact c : syncRemoved) {
			// A result of -1 means no stored contact has this id, and the removal is then a no-op.
			int index = AndroidUtils.indexOfProperty(contacts, c.itemId, ExchangeContact.IdGetterHolder.idGetter);
			if (index != -1) {
				contacts.remove(index);
			}
		}
	}

	public synchronized void addContacts(List<ExchangeContact> list) throws ServiceLocalException {
		for (ExchangeContact c : list) {
			// Remove-then-append replaces an existing version and moves it to the end; for
			// example, updating the first of three contacts leaves it third.
			int index = AndroidUtils.indexOfProperty(this.contacts, c.itemId, ExchangeContact.IdGetterHolder.idGetter);
			if (index != -1) {
				this.contacts.remove(index);
			}

			this.contacts.add(c);
		}
	}

	public synchronized void setSyncState(String syncState) {
		this.syncState = syncState;
	}

	public synchronized int getContactCount() {
		return this.contacts.size();
	}
}
