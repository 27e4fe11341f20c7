/*
 * Contract for a cached contact store: lists, names, lookup and reset.
 */
package com.elmelia.contacts;

import java.util.List;

public interface ContactLookup {
	void clearCache();

	List<String> getNames();

	ContactInfo findContact(String contactName);

	List<ContactInfo> getContacts();
}
