/*
 * Watches the contacts provider and clears the shared ContactsCache and the photo cache when
 * anything under the contacts URI or its descendants changes. register picks the URI by SDK level
 * and attaches a new observer each time it is called.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.jalnetor.commons.diagnostic.Track;
import com.google.inject.Inject;
import com.elmelia.autocompletion.ContactPhotoCache;
import com.elmelia.utils.AppUtils;

public class ContactsObserver {

	private ContentResolver resolver;
	private ContactsCache cache;
	private ContactPhotoCache autoCompletion;

	@Inject
	public ContactsObserver(ContentResolver resolver, ContactsCache cache) {
		super();
		this.resolver = resolver;
		this.cache = cache;
		this.autoCompletion = ContactPhotoCache.getInstance();
	}

	static void dispatchChange(ContactsObserver contactsObserver) {
		contactsObserver.onContactsChanged();
	}

	private void onContactsChanged() {
		Track.me("Avatar", "ContactsMonitor.onChange()");

		cache.clearCache();
		autoCompletion.onContactsChanged();
	}

	public void register() {
		Uri uri;
		final Handler handler;
		ContentObserver observer;

		if (AppUtils.getSdkVersion() >= 5) {
			uri = Uri.parse("content://com.android.contacts/contacts");
		} else {
			uri = Uri.parse("content://contacts");
		}

		// A Handler created this way binds to the calling thread's Looper, so register must run on
		// a thread that has one, and onChange is delivered on that thread.
		handler = new Handler();

		observer = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				ContactsObserver.dispatchChange(ContactsObserver.this);
			}
		};

		try {
			resolver.registerContentObserver(uri, true, observer);
		} catch (NullPointerException e) {
			Track.it(e);
		}
	}
}
