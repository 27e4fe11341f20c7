/*
 * Builds the completion contact list, skipping duplicates by a key and giving each accepted entry
 * a fresh id. addAll and buildFrom add through addIfNew, mergeReplies folds in stored reply
 * addresses and sorts, and getContacts returns the live list itself. buildFrom resolves group
 * members against contacts already added, so contacts added first are shared with groups.
 */
package com.elmelia.autocompletion;

import com.jalnetor.commons.Ids;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.Compare;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ContactMapper;
import com.elmelia.activity.addressbook.GroupRecord;
import com.elmelia.activity.messagecompose.ReplyToStore;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.database.rows.ReplyRow;
import com.elmelia.utils.MailUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContactListBuilder {

	private List<ContactInfo> contacts = new ArrayList<ContactInfo>();
	private HashSet<String> seenKeys = new HashSet<String>();

	public void addAll(List<ContactInfo> source) {
		for (ContactInfo contact : source) {
			addIfNew(contact);
		}
	}

	Comparator<ContactInfo> typedComparator = new Comparator<ContactInfo>() {
		public int compare(ContactInfo lhs, ContactInfo rhs) {
			return Compare.compareStringsAscending(lhs.displayName, rhs.displayName);
		}
	};

	Comparator<ContactInfo> displayComparator = new Comparator<ContactInfo>() {
		public int compare(ContactInfo lhs, ContactInfo rhs) {
			return Compare.compareStringsAscending(lhs.name, rhs.name);
		}
	};

	Comparator<ContactInfo> emailComparator = new Comparator<ContactInfo>() {
		public int compare(ContactInfo lhs, ContactInfo rhs) {
			return Compare.compareStringsAscending(lhs.address, rhs.address);
		}
	};

	Comparator<ContactInfo> orderingComparator = new Comparator<ContactInfo>() {
		public int compare(ContactInfo lhs, ContactInfo rhs) {
			return Compare.compareLongsDescending(lhs.sortOrder, rhs.sortOrder);
		}
	};

	private boolean addIfNew(ContactInfo contact) {
		String key = keyOf(contact);

		// HashSet accepts a null key, so only the first contact with no address is kept.
		if (seenKeys.contains(key)) {
			return false;
		}

		seenKeys.add(key);

		// The id is overwritten on each accepted contact, including objects passed in through
		// addAll.
		contact.id = Ids.a();
		contacts.add(contact);

		return true;
	}

	private ContactInfo fromReply(ReplyRow row) {
		ContactInfo contact = new ContactInfo();
		contact.id = Ids.a();
		contact.address = row.email;
		contact.name = row.typedString;
		contact.displayName = row.typedString;
		contact.sortOrder = row.ordering;
		contact.reply = row;
		return contact;
	}

	private ContactInfo fromAddress(String email) {
		ContactInfo contact = new ContactInfo();
		contact.id = Ids.a();
		contact.address = email;
		contact.displayName = email;
		return contact;
	}

	private ContactInfo findByEmail(String email) {
		for (ContactInfo s : contacts) {
			if (StringUtils.equals(s.address, email)) {
				return s;
			}
		}
		return null;
	}

	private String keyOf(ContactInfo contact) {
		// Groups and plain contacts share one key space, so a group named like some contact's
		// address counts as a duplicate.
		return contact.group ? contact.name : contact.address;
	}

	private ContactInfo fromGroup(GroupRecord group) {
		ContactInfo contact = new ContactInfo();
		contact.group = true;
		contact.id = Ids.a();
		contact.name = group.name;
		contact.address = group.name;
		contact.displayName = group.name;
		contact.members = membersOf(group);
		contact.accountType = "com.elmelia";
		return contact;
	}

	private List<ContactInfo> membersOf(GroupRecord group) {
		List<ContactInfo> result = new LinkedList<ContactInfo>();

		for (String email : group.addresses) {
			ContactInfo contact = findByEmail(email);
			// An address with no existing contact gets a bare entry whose address and display name
			// are that address.
			if (contact == null) {
				contact = fromAddress(email);
			}
			result.add(contact);
		}

		return result;
	}

	public void mergeReplies(boolean recentFirst) {
		List<ReplyRow> replyStoreContent = ReplyToStore.getInstance().getReplyRows();

		// Built once before reply entries are added, so reply-only entries created below never
		// match later rows with the same email.
		Map<String, ContactInfo> contactByEmail = MailUtils.indexBy2(contacts, ContactMapper.contactAddress);

		List<ContactInfo> onlyReplies = AppUtils.newArrayList();
		for (ReplyRow replyOnly : replyStoreContent) {
			ContactInfo contact = contactByEmail.get(replyOnly.email);
			if (contact != null) {
				// A known address keeps its contact and takes the reply's ordering, which the
				// recent-first sort reads.
				contact.sortOrder = replyOnly.ordering;
			} else {
				onlyReplies.add(fromReply(replyOnly));
			}
		}

		contacts.addAll(onlyReplies);

		// Applied in order: with recentFirst, higher sortOrder first, then name ascending, then
		// address ascending; contacts with sortOrder 5 and 9 put the 9 first.
		List<Comparator<ContactInfo>> cmps = AppUtils.newArrayList();

		if (recentFirst) {
			cmps.add(orderingComparator);
		}

		cmps.add(displayComparator);
		cmps.add(emailComparator);
		AppUtils.sortList(contacts, Compare.combineComparators(cmps));
	}

	public List<ContactInfo> buildFrom(Collection<GroupRecord> groups) {
		List<ContactInfo> result = new LinkedList<ContactInfo>();

		for (GroupRecord group : groups) {
			ContactInfo groupContact = fromGroup(group);
			// A group whose name was already seen is skipped together with its members.
			if (!addIfNew(groupContact)) {
				continue;
			}

			result.add(groupContact);

			for (ContactInfo member : groupContact.members) {
				// Members already in the list are not added again; new bare members join the list
				// after their group.
				addIfNew(member);
			}
		}

		return result;
	}

	public List<ContactInfo> getContacts() {
		return contacts;
	}
}
