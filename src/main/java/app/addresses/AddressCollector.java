/*
 * Builds a list of address strings by pouring several sources into one hash set, so an entry found
 * in more than one source appears once. getAddresses merges recent addresses, address-book groups
 * and contact names; getAddressesWithoutContacts merges only recent addresses and contact names.
 */
package app.addresses;

import com.jalnetor.commons.utils.AndroidUtils;
import com.google.inject.Inject;
import com.elmelia.activity.addressbook.GroupCache;
import com.elmelia.activity.addressbook.GroupRecord;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.models.RecentAddresses;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class AddressCollector {

	@Inject
	public AddressCollector(RecentAddresses recentAddresses, GroupCache groupCache, ContactsCache contactsCache) {
		this.recentAddresses = recentAddresses;
		this.groupCache = groupCache;
		this.contactsCache = contactsCache;
	}

	private RecentAddresses recentAddresses;
	private GroupCache groupCache;
	private ContactsCache contactsCache;

	private void addFromContacts(Set<String> names) {
		for (String name : contactsCache.getNames()) {
			names.add(name);
		}
	}

	private void addFromStore(Set<String> names) {
		names.addAll(recentAddresses.getAddressStrings());
	}

	private void addFromAddressBook(Set<String> names) {
		// Each group adds both its member addresses and its own name, so group names are offered
		// alongside real addresses.
		Collection<GroupRecord> rr = groupCache.getAll();
		for (GroupRecord g : rr) {
			for (String address : g.addresses) {
				names.add(address);
			}
		}
		for (GroupRecord g : rr) {
			names.add(g.name);
		}
	}

	public List<String> getAddresses() {
		Set<String> names = AndroidUtils.newHashSet();

		addFromStore(names);
		addFromAddressBook(names);
		addFromContacts(names);

		return AndroidUtils.copyList(names);
	}

	/**
	 * Despite the name, contacts are included here and the address-book groups are the source that
	 * is skipped.
	 */
	public List<String> getAddressesWithoutContacts() {
		Set<String> names = AndroidUtils.newHashSet();

		addFromStore(names);
		addFromContacts(names);

		return AndroidUtils.copyList(names);
	}

}
