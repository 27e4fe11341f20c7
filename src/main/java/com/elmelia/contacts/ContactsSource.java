/*
 * Provider-backed contacts, display names, group-membership links and address presence checks.
 */
package com.elmelia.contacts;

import java.util.List;

public interface ContactsSource {
	boolean containsAddress(String address);

	List<ContactInfo> getContacts();

	List<String> read();

	List<ContactGroup> getGroups();
}
