/*
 * Reads every email row from the contacts provider into a flat list of strings. The cursor is
 * closed even if iteration throws, and a null query result gives an empty list.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.Contacts;

import com.google.inject.Inject;
import com.elmelia.diag.Track;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.mail.internet.InternetAddress;

public class ContactsRepository {
	private ContentResolver _contentResolver;

	@Inject
	public ContactsRepository(ContentResolver contentResolver) {
		_contentResolver = contentResolver;
	}

	public ArrayList<String> read() {
		ArrayList<String> result = new ArrayList<String>();

		Cursor cursor = _contentResolver.query(Contacts.ContactMethods.CONTENT_EMAIL_URI, null, null, new String[0], null);
		if (cursor == null) {
			return result;
		}
		try {
			while (cursor.moveToNext()) {
				String email = getString(cursor, Contacts.ContactMethodsColumns.DATA);
				String name = getString(cursor, Contacts.PeopleColumns.NAME);

				// Each row adds two entries: the bare address, then the name-and-address form that
				// InternetAddress builds. If building that form throws
				// UnsupportedEncodingException, only the bare address stays and the exception goes
				// to Track.
				result.add(email);

				try {
					InternetAddress address = new javax.mail.internet.InternetAddress(email, name);
					result.add(address.toString());
				} catch (UnsupportedEncodingException e) {
					Track.it(e);
				}
			}
		} finally {
			cursor.close();
		}

		return result;
	}

	private String getString(Cursor cursor, String name) {
		return cursor.getString(cursor.getColumnIndex(name));
	}
}
