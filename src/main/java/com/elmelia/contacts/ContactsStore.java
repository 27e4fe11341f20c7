package com.elmelia.contacts;

/**
 * The contacts store, as an AppUtils field names it.
 */
public class ContactsStore {
}
