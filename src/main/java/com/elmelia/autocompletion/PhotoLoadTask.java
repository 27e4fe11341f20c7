/*
 * Loads one contact's photo for ContactPhotoCache and is queued in ImageLoadQueue. The id from
 * Ids.next orders the queue. loadBitmap runs on the worker thread.
 */
package com.elmelia.autocompletion;

import android.graphics.Bitmap;

import com.jalnetor.commons.Ids;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.activity.messageslist.MessageListDiagnostics;
import com.elmelia.contacts.ContactIntents;
import com.elmelia.contacts.ContactInfo;

public class PhotoLoadTask implements Prioritized {

	private ContactInfo contact;
	private final long id;
	private ContactPhotoCache cache;

	public PhotoLoadTask(ContactInfo contact, ContactPhotoCache cache) {
		this.id = Ids.next();
		this.cache = cache;
		this.contact = contact;
	}

	@Override
	public long getId() {
		return id;
	}

	public void loadBitmap() {
		MessageListDiagnostics.photoLoad.begin();
		try {
			Bitmap bitmap = null;
			try {
				bitmap = ContactIntents.getContactPhoto(contact);
			} catch (Exception e) {
				Track.it(e);
			}
			// Runs even when loading failed, storing null so the cache keeps a marker and stops
			// requesting this contact.
			cache.storePhoto(contact, bitmap);
		} finally {
			MessageListDiagnostics.photoLoad.end();
		}
	}
}
