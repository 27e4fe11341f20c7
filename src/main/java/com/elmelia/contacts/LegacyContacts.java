/*
 * Reads contacts and names from the pre-ContactsContract provider using its data and name columns;
 * it has no group support and returns an empty membership list.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.jalnetor.commons.utils.AndroidUtils;
import com.google.inject.Inject;
import com.elmelia.utils.AppUtils;

import java.util.LinkedList;
import java.util.List;

public class LegacyContacts extends ContactsQueryBase {
	@Inject
	public LegacyContacts(ContentResolver resolver) {
		super(resolver);
	}

	@Override
	public List<ContactGroup> getGroups() {
		return AndroidUtils.emptyList();
	}

	@Override
	public List<ContactInfo> getContacts() {
		return queryContacts(Contacts.ContactMethods.CONTENT_URI, "data", "name");
	}

	@Override
	public boolean containsAddress(String address) {
		throw new RuntimeException();
	}

	protected List<ContactInfo> queryContacts(Uri uri, String addressField, String nameField) {
		List<ContactInfo> contacts;

		contacts = new LinkedList<ContactInfo>();
		// All columns are fetched because the _ID, data and name columns are read by name below.
		Cursor cursor = resolver.query(uri, null, null, new String[] {}, null);
		if (cursor == null) {
			return contacts;
		}
		try {
			while (cursor.moveToNext()) {
				long contactId = getLong(cursor, Contacts.People._ID);
				String address = getString(cursor, addressField);
				String contactName = getString(cursor, nameField);

				ContactInfo contactInfo = new ContactInfo();
				contactInfo.address = address;
				contactInfo.name = contactName;
				// displayName joins address and name through AppUtils.toUnicodeAddress; photoId,
				// lookupKey and photoUri keep their defaults on this path.
				contactInfo.displayName = AppUtils.toUnicodeAddress(address, contactName);
				contactInfo.contactId = contactId;

				contacts.add(contactInfo);
			}
		} finally {
			cursor.close();
		}

		return contacts;
	}

	@Override
	public List<String> read() {
		// Names come from the email-only URI, while getContacts reads the ContactMethods URI,
		// which covers every contact method.
		return queryNames(Contacts.ContactMethods.CONTENT_EMAIL_URI, "data", "name");
	}
}
