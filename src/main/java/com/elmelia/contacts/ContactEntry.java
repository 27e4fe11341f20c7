package com.elmelia.contacts;

/**
 * A contact as the bitmap cache of AppUtils keys it.
 */
public class ContactEntry {
}
