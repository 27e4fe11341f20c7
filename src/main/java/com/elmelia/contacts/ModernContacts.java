/*
 * Reads email contacts, contact groups and group-membership links from the ContactsContract
 * provider and merges them into one list. getContacts queries email rows with photo columns, then
 * groups, then membership rows, links members into their groups, and returns the email entries
 * followed by the group entries. The SDK level decides whether the photo-thumbnail and raw-contact
 * columns are requested. containsAddress and read query the same email URI for a presence check
 * and a flat list of display strings.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.google.inject.Inject;
import com.elmelia.ContactMapper;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ModernContacts extends ContactsQueryBase {
	@Inject
	public ModernContacts(ContentResolver resolver) {
		super(resolver);
	}

	/**
	 * Column names and content URIs for the queries below; several spell out the provider's column
	 * strings directly.
	 */
	public static class ProviderConstants {
		interface AccountColumns {
			public static final String accountTypeColumn = "account_type";
			public static final String accountNameColumn = "account_name";
		}

		static class GroupColumns {
			public static final Uri groupsUri = Uri.parse("content://com.android.contacts/groups");
			public static final String idColumn = ContactsContract.Groups._ID;
			public static final String titleColumn = ContactsContract.Groups.TITLE;
		}

		static class DataColumns {
			static class DataValueColumns {
				static public final String data1Column = "data1";
			}
		}

		static class EmailUris {
			static public final Uri emailsUri = Uri.parse("content://com.android.contacts/data/emails");
		}

		static class ContactColumns {
			final static public String idColumn = "_id";
			final static public String displayNameColumn = "display_name";
			final static public String photoThumbUriColumn = "photo_thumb_uri";
			public static final String photoIdColumn = ContactsContract.Contacts.PHOTO_ID;
			public static final String lookupColumn = ContactsContract.Contacts.LOOKUP_KEY;
		}

		static class RawContactColumns {
			final static public String rawContactIdColumn = "raw_contact_id";
		}
	}

	private void linkGroups(List<ContactGroup> groups, List<ContactInfo> contactGroups, List<ContactInfo> contacts) {
		// Contacts are indexed by the key ContactMapper.contactLastUsed yields and groups by the
		// key ContactMapper.contactCreated yields; membership rows are then matched through their
		// contactId and groupId.
		Map<Long, ContactInfo> byId = AppUtils.indexBy2(contacts, ContactMapper.contactLastUsed);
		Map<Long, ContactInfo> byGroupId = AppUtils.indexBy2(contactGroups, ContactMapper.contactCreated);

		for (ContactInfo contactGroup : contactGroups) {
			// Clearing members first drops lists left from an earlier pass and lets null mean that
			// no member has been found yet.
			contactGroup.members = null;
		}

		for (ContactGroup group : groups) {
			ContactInfo contact = byId.get(group.contactId);
			ContactInfo contactGroup = byGroupId.get(group.groupId);

			// Membership rows that point at a contact or group missing from the indexes are
			// skipped.
			if (contact == null || contactGroup == null) {
				continue;
			}

			if (contactGroup.members == null) {
				contactGroup.members = AndroidUtils.newArrayList();
			}

			// A contact that appears twice in the same group's membership rows is added twice.
			contactGroup.members.add(contact);
		}

		// Groups with no member end with an immutable empty list. For example, rows (group 3,
		// contact 7), (3, 9) and (4, 8), where 7 and 9 resolve and 8 does not, leave group 3 with
		// two members and group 4 with an empty list.
		for (ContactInfo contactGroup : contactGroups) {
			if (contactGroup.members == null) {
				contactGroup.members = AndroidUtils.emptyList();
			}
		}
	}

	private ContentResolver getResolver() {
		return resolver;
	}

	@Override
	public List<ContactGroup> getGroups() {
		List<ContactGroup> links = AndroidUtils.newArrayList();

		Uri uri = ContactsContract.Data.CONTENT_URI;
		String[] projection = new String[] { ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
				ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID };
		// Only rows with the group-membership MIME type are returned, each giving a group row id
		// and a raw contact id.
		String selection = ContactsContract.Data.MIMETYPE + " = ?";
		String[] args = new String[] { ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE };
		Cursor cursor = getResolver().query(uri, projection, selection, args, null);
		if (cursor == null) {
			return links;
		}
		try {
			while (cursor.moveToNext()) {
				ContactGroup l = new ContactGroup();
				l.groupId = getLong(cursor, ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID);
				// The raw contact id is stored in contactId, so linkGroups matches it against the
				// key contactLastUsed gives each contact.
				l.contactId = getLong(cursor, ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID);
				links.add(l);
			}
		} finally {
			cursor.close();
		}

		return links;
	}

	@Override
	public List<ContactInfo> getContacts() {
		String addressField = ContactsContract.CommonDataKinds.Email.DATA;
		String nameField = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME;

		List<ContactInfo> groups;

		String photoColumn = ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI;

		List<ContactInfo> contacts = queryContactsWithPhotos(ProviderConstants.EmailUris.emailsUri, addressField,
				nameField, photoColumn);
		// All three lists must be loaded before linkGroups runs, because it joins them in one
		// pass.
		groups = queryGroups();
		List<ContactGroup> links = getGroups();
		linkGroups(links, groups, contacts);
		// Email entries come first, followed by group entries that have group set to true.
		return ArrayUtils2.concatLists(contacts, groups);
	}

	@Override
	public boolean containsAddress(String address) {
		String dataIdField = ContactsContract.CommonDataKinds.Email.DATA;
		// Compares the email column to the address with an equality selection and a bound
		// argument.
		return hasRow(ProviderConstants.EmailUris.emailsUri, dataIdField, address);
	}

	protected boolean hasRow(Uri uri, String dataField, String address) {
		String[] columns = new String[] { ProviderConstants.ContactColumns.idColumn };
		String where = String.format("%s = ?", dataField);
		String[] args = new String[] { address };
		Cursor cursor = resolver.query(uri, columns, where, args, null);
		if (cursor == null) {
			// A null cursor is reported as a match, so a failed query counts the address as
			// present.
			return true;
		}
		try {
			// One row is enough, and the cursor is closed in finally on every return.
			if (cursor.moveToNext()) {
				return true;
			}
			return false;
		} finally {
			cursor.close();
		}
	}

	protected List<ContactInfo> queryGroups() {
		String[] projection = { ProviderConstants.GroupColumns.idColumn, ProviderConstants.GroupColumns.titleColumn,
				ProviderConstants.AccountColumns.accountTypeColumn, ProviderConstants.AccountColumns.accountNameColumn };
		Uri uri = ProviderConstants.GroupColumns.groupsUri;
		List<ContactInfo> groups = AndroidUtils.newArrayList();

		Cursor cursor = resolver.query(uri, projection, null, new String[] {}, null);
		if (cursor == null) {
			return groups;
		}
		try {
			while (cursor.moveToNext()) {
				ContactInfo group = new ContactInfo();
				group.group = true;
				// The group's _ID is read as an int and widened into contactId, and the title
				// becomes the entry's name.
				group.contactId = getInt(cursor, ProviderConstants.GroupColumns.idColumn);
				group.name = getString(cursor, ProviderConstants.GroupColumns.titleColumn);
				group.accountType = getString(cursor, ProviderConstants.AccountColumns.accountTypeColumn);
				group.accountName = getString(cursor, ProviderConstants.AccountColumns.accountNameColumn);
				groups.add(group);
			}
		} finally {
			cursor.close();
		}

		return groups;
	}

	@Override
	public ArrayList<String> read() {
		String addressField = ProviderConstants.DataColumns.DataValueColumns.data1Column;
		String nameField = ProviderConstants.ContactColumns.displayNameColumn;
		// Unlike getContacts, this returns only display strings built from data1 and display_name,
		// with no groups.
		return queryNames(ProviderConstants.EmailUris.emailsUri, addressField, nameField);
	}

	protected List<ContactInfo> queryContactsWithPhotos(Uri uri, String addressField, String nameField,
			String photoField) {
		List<ContactInfo> contacts;

		contacts = new LinkedList<ContactInfo>();

		String[] columns;
		// The thumbnail URI and raw contact id are requested only on SDK 11 and up, and the read
		// below repeats the same test so it never asks for a column missing from the projection.
		if (AppUtils.getSdkVersion() >= 11) {
			columns = new String[] { ProviderConstants.ContactColumns.idColumn, addressField, nameField,
					ProviderConstants.ContactColumns.photoIdColumn, ProviderConstants.ContactColumns.lookupColumn,
					photoField, ProviderConstants.RawContactColumns.rawContactIdColumn };
		} else {
			columns = new String[] { ProviderConstants.ContactColumns.idColumn, addressField, nameField,
					ProviderConstants.ContactColumns.photoIdColumn, ProviderConstants.ContactColumns.lookupColumn };
		}

		Cursor cursor = resolver.query(uri, columns, null, new String[] {}, null);
		if (cursor == null) {
			return contacts;
		}
		try {
			while (cursor.moveToNext()) {
				// contactId takes the row's _id from the emails URI; photoId and lookupKey are
				// read on every SDK level.
				long contactId = getLong(cursor, ProviderConstants.ContactColumns.idColumn);
				String address = getString(cursor, addressField);
				String contactName = getString(cursor, nameField);
				long photoId = getLong(cursor, ProviderConstants.ContactColumns.photoIdColumn);
				String lookupKey = getString(cursor, ProviderConstants.ContactColumns.lookupColumn);
				String photoUri = null;
				Long rawContactId = null;
				if (AppUtils.getSdkVersion() >= 11) {
					photoUri = getString(cursor, photoField);
					rawContactId = getLong(cursor, ProviderConstants.RawContactColumns.rawContactIdColumn);
				}

				ContactInfo contactInfo = new ContactInfo();
				contactInfo.address = address;
				contactInfo.name = contactName;
				contactInfo.displayName = AppUtils.toUnicodeAddress(address, contactName);
				contactInfo.contactId = contactId;
				contactInfo.photoId = photoId;
				contactInfo.lookupKey = lookupKey;
				contactInfo.photoUri = photoUri;
				contactInfo.rawContactId = rawContactId;

				contacts.add(contactInfo);
			}
		} finally {
			cursor.close();
		}

		return contacts;
	}
}
