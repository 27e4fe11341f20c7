/*
 * Lazily loads a contact list, an address index and a name list from the ContactsSource chosen by
 * SDK level, and keeps them until they are invalidated. Every public accessor is synchronized and
 * the private loaders run only inside them, so a load and a reset never interleave. A reset,
 * through clearCache or the settings-change listener, nulls all three fields, and the next
 * accessor reloads only what it needs.
 */
package com.elmelia.contacts;

import com.jalnetor.commons.Ids;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.ChangeListener2;
import com.elmelia.ContactMapper;
import com.elmelia.PermissionUtils;
import com.elmelia.activity.messageslist.MessageListDiagnostics;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Map;

public class ContactsCache implements ContactLookup {
	private EventBus2 eventBus;
	private Map<String, ContactInfo> contactsByAddress;
	private List<ContactInfo> contacts;
	private List<String> names;
	private ContactsSource source;

	@Inject
	public ContactsCache() {
		super();
		eventBus = AndroidUtils.newEventBus();

		if (AppUtils.getSdkVersion() >= 5) {
			source = DependencyLocator.getInstance3(ModernContacts.class);
		} else {
			source = DependencyLocator.getInstance3(LegacyContacts.class);
		}

		registerObserver();
	}

	static void invalidateFromObserver(ContactsCache cache) {
		cache.invalidateCaches();
	}

	private void assignIds(List<ContactInfo> contacts) {
		for (ContactInfo contactInfo : contacts) {
			// Fresh ids come from Ids.newId on every load, so an id stays the same only until the
			// next invalidation.
			contactInfo.id = Ids.newId();
		}
	}

	private void registerObserver() {
		// Any change the settings provider reports drops every cached field.
		AndroidUtils.getSettingsProvider().register(eventBus, new ChangeListener2() {
			@Override
			public void onChanged() {
				ContactsCache.invalidateFromObserver(ContactsCache.this);
			}
		});
	}

	private ContactInfo findByName(String contactName) {
		List<ContactInfo> contacts = getContacts();

		for (ContactInfo contactInfo : contacts) {
			// Only group entries match, compared ignoring case; plain contacts with the same name
			// are skipped, and the first matching group wins.
			if (contactInfo.group && StringUtils.equalsIgnoreCase(contactName, contactInfo.name)) {
				return contactInfo;
			}
		}

		return null;
	}

	/**
	 * contactsByAddress is cleared too; it is rebuilt the next time loadContacts runs.
	 */
	private void clearFields() {
		names = null;
		contacts = null;
		contactsByAddress = null;
	}

	private synchronized void invalidateCaches() {
		clearFields();
	}

	private void loadContacts() {
		MessageListDiagnostics.diagnosticV.begin();
		try {
			// Without contacts permission the list is empty, no ids are assigned and the address
			// index is built from the empty list, so address lookups find nothing.
			if (!PermissionUtils.hasContactsPermission()) {
				contacts = AndroidUtils.newArrayList();
			} else {
				contacts = source.getContacts();
				assignIds(contacts);
			}
			// Built from the same list on every load, so contacts and contactsByAddress are set
			// and cleared together.
			contactsByAddress = AndroidUtils.indexByKeyIterable(contacts, ContactMapper.contactAddressEncoded);
		} finally {
			MessageListDiagnostics.diagnosticV.end();
		}
	}

	@Override
	public synchronized ContactInfo findContact(String address) {
		// The argument is matched against group names, not addresses.
		return findByName(address);
	}

	@Override
	public synchronized List<ContactInfo> getContacts() {
		MessageListDiagnostics.diagnosticT.begin();
		try {
			if (contacts == null) {
				loadContacts();
			}

			return contacts;
		} finally {
			MessageListDiagnostics.diagnosticT.end();
		}
	}

	@Override
	public synchronized void clearCache() {
		clearFields();
	}

	@Override
	public synchronized List<String> getNames() {
		if (names == null) {
			if (!PermissionUtils.hasContactsPermission()) {
				names = AndroidUtils.newArrayList();
			} else {
				// Names come from a separate source query, not from the cached contact list.
				names = source.read();
			}
		}
		return names;
	}

	public synchronized ContactInfo findByAddress(String address) {
		if (AndroidUtils.isEmptyString(address)) {
			return null;
		}

		if (contactsByAddress == null) {
			loadContacts();
		}

		MessageListDiagnostics.diagnosticU.begin();
		try {
			// The address goes through AndroidUtils.toLowerCase2 before the lookup; the diagnostic
			// begin and end calls bracket only this map read.
			return contactsByAddress.get(AndroidUtils.toLowerCase2(address));
		} finally {
			MessageListDiagnostics.diagnosticU.end();
		}
	}

}
