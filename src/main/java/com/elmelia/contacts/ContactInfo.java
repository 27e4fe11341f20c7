/*
 * Plain record shared by contact entries and group entries; group entries set group to true and
 * list their members.
 */
package com.elmelia.contacts;

import com.elmelia.database.rows.ReplyRow;

import java.util.Collections;
import java.util.List;

public class ContactInfo {
	public int id;
	public String name;
	public String address;
	public String displayName;
	public long contactId;
	public long photoId;
	public String lookupKey;
	public String photoUri;
	public Long rawContactId;
	public long sortOrder;

	/**
	 * Falls back from displayName to address to name, and returns null only when all three are
	 * null.
	 */
	public String getDisplayName() {
		String r;

		r = null;

		if (r == null) {
			r = displayName;
		}

		if (r == null) {
			r = address;
		}

		if (r == null) {
			r = name;
		}

		return r;
	}

	public boolean group;
	public List<ContactInfo> members;

	public ReplyRow reply;

	public String accountType;
	public String accountName;

	public ContactInfo() {
		// Starts as an immutable empty list, so callers can iterate without null checks;
		// ModernContacts.linkGroups replaces it before adding members.
		members = Collections.emptyList();
	}

	@Override
	public String toString() {
		return name;
	}
}
