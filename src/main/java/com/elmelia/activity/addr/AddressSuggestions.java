/*
 * Builds a list of recipient suggestions from addresses the address book has seen, contact names
 * from the cache and, optionally, group members and names. Sources are merged through a HashSet,
 * so a value found in several sources appears once, and the order of the returned list is not
 * defined.
 */
package com.elmelia.activity.addr;

import com.google.inject.Inject;
import com.elmelia.activity.addressbook.GroupsRepository;
import com.elmelia.activity.addressbook.GroupsRepositoryRow;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.models.AddressBook;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AddressSuggestions {
	private AddressBook _addressBook;
	private GroupsRepository _groupsRepository;
	private ContactsCache _contactsCache;

	@Inject
	public AddressSuggestions(AddressBook addressBook,
			GroupsRepository groupsRepository, ContactsCache contactsCache) {
		_addressBook = addressBook;
		_groupsRepository = groupsRepository;
		_contactsCache = contactsCache;
	}

	public ArrayList<String> getSuggestions() {
		HashSet<String> list = new HashSet<String>();
		addEmailsSeenByUser(list);
		addGroups(list);
		addContacts(list);
		// Copied into a list only after all sources are merged, so duplicates across sources are
		// already removed.
		return new ArrayList<String>(list);
	}

    public ArrayList<String> getSuggestionsWithoutGroups() {
        HashSet<String> list = new HashSet<String>();
        addEmailsSeenByUser(list);
        addContacts(list);
        return new ArrayList<String>(list);
    }

	/**
	 * Adds every member address of each group, then each group's name, so a group is offered both
	 * as a name and through its members.
	 */
	private void addGroups(HashSet<String> list) {
		ArrayList<GroupsRepositoryRow> groups = _groupsRepository.getAll();
		for (GroupsRepositoryRow row : groups) {
			for (String address : row.emails) {
				list.add(address);
			}
		}
		for (GroupsRepositoryRow row : groups) {
			list.add(row.name);
		}
	}

	private void addEmailsSeenByUser(HashSet<String> list) {
		list.addAll(_addressBook.getSuggestions());
	}

	private void addContacts(HashSet<String> list) {
		List<String> contacts = _contactsCache.getNames();

		for (String contact : contacts) {
			list.add(contact);
		}
	}
}
