package com.elmelia.contacts;

// Represents a row in Contacts.GroupMembership joining Contacts and Groups.
public class ContactGroup {
	/**
	 * Filled from GROUP_ROW_ID and RAW_CONTACT_ID in ModernContacts.getGroups.
	 */
	public long contactId;
	public long groupId;
}
