/*
 * Shared cursor helpers for the provider-backed sources: typed column reads by name, and a query
 * that turns every row into one display string.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.elmelia.utils.AppUtils;

import java.util.ArrayList;

public abstract class ContactsQueryBase implements ContactsSource {
	protected ContentResolver resolver;

	public ContactsQueryBase(ContentResolver resolver) {
		this.resolver = resolver;
	}

	private void addName(ArrayList<String> names, String address, String name) {
		name = AppUtils.toUnicodeAddress(address, name);
		names.add(name);
	}

	protected int getInt(Cursor cursor, String columnName) {
		// The column must be in the cursor's projection; each call looks up the index by name
		// again.
		int columnIndex = cursor.getColumnIndex(columnName);
		return cursor.getInt(columnIndex);
	}

	protected long getLong(Cursor cursor, String columnName) {
		int columnIndex = cursor.getColumnIndex(columnName);
		return cursor.getLong(columnIndex);
	}

	protected String getString(Cursor cursor, String columnName) {
		int columnIndex = cursor.getColumnIndex(columnName);
		return cursor.getString(columnIndex);
	}

	protected ArrayList<String> queryNames(Uri uri, String addressField, String nameField) {
		ArrayList<String> names = new ArrayList<String>();

		// A null projection returns every column, so the address and name columns can be read by
		// name.
		Cursor cursor = resolver.query(uri, null, null, new String[] {}, null);
		if (cursor == null) {
			return names;
		}
		try {
			// Each row adds one entry in cursor order, duplicate addresses included; a null cursor
			// gives an empty list.
			while (cursor.moveToNext()) {
				String address = getString(cursor, addressField);
				String name = getString(cursor, nameField);
				addName(names, address, name);
			}
		} finally {
			cursor.close();
		}

		return names;
	}
}
