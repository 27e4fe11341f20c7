package com.elmelia.contacts;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.google.inject.Inject;

public class ContactsMonitor {
	private ContentResolver _contentResolver;
	private ContactsCache _contactsCache;

	@Inject
	public ContactsMonitor(ContentResolver contentResolver, ContactsCache contactsCache) {
		_contentResolver = contentResolver;
		_contactsCache = contactsCache;
	}

	public void start() {
		Uri uri = Uri.parse("content://contacts/");
		// True so that changes anywhere below the contacts URI also trigger the observer.
		boolean notifyForDescendents = true;
		// The Handler binds to the calling thread's Looper, so start must run on a thread that has
		// one.
		Handler handler = new Handler();
		ContentObserver observer = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				handleOnChange();
			}
		};
		_contentResolver.registerContentObserver(uri, notifyForDescendents, observer);
	}

	private void handleOnChange() {
		// Marks the cache stale; no reload happens until contacts are next requested.
		_contactsCache.clearCache();
	}
}
