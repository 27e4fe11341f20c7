/*
 * Caches one circular avatar drawable per email address in a single shared instance. getAvatar
 * returns whatever is cached right now; on the first request for an email it creates an entry and
 * calls loadAvatar, which finds the contact photo and queues a PendingPhoto. The WakeupLoop worker
 * then takes queued photos, turns each into a circle drawable, stores it on its entry and tells
 * the SelectionListener so rows redraw. The instance lock guards avatars, and the pendingPhotos
 * map's own lock guards the queue. A photo-cache change reloads every entry.
 */
package com.elmelia.activity.messageslist;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.ui.Lazy;
import com.elmelia.UnexpectedException;
import com.elmelia.autocompletion.ContactPhotoCache;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.drafts.WakeupLoop;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.AppUtils;

import java.util.Map;

public class AvatarsCache {
	/**
	 * Builds the instance on the first getInstance call; the constructor also registers the
	 * photo-cache callback and starts the worker.
	 */
	private static Lazy<AvatarsCache> instance = new Lazy<AvatarsCache>() {
		@Override
		protected AvatarsCache create() {
			return new AvatarsCache();
		}
	};

	public static AvatarsCache getInstance() {
		return instance.getValue();
	}

	private static class CacheEntry {
		public String email;
		public Bitmap bitmap;
		public Drawable drawable;
	}

	private static class PendingPhoto {
		public String email;
		public Bitmap bitmap;
		public AvatarsCache owner;
		public Drawable drawable;
	}

	private EventBus2 eventBus = AndroidUtils.newEventBus();
	/**
	 * An entry is added once per email and never removed here. A null drawable means no photo has
	 * arrived or none was found, and getAvatar does not retry it; only onPhotoCacheChanged loads
	 * it again.
	 */
	private Map<String, CacheEntry> avatars = AndroidUtils.newHashMap();
	/**
	 * Keyed by email, so a second load for the same address before the worker runs replaces the
	 * earlier photo instead of queuing both.
	 */
	private Map<String, PendingPhoto> pendingPhotos = AndroidUtils.newHashMap();
	private ContactPhotoCache cacheWatcher;

	/**
	 * Each doWork call applies at most one queued photo.
	 */
	private WakeupLoop photoCacheListener = new WakeupLoop() {
		@Override
		public void doWork() {
			applyPendingPhoto();
		}
	};

	/**
	 * Runs on the worker. It throws UnexpectedException for a null bitmap, although loadAvatar
	 * never queues one. The handoff to updateEntryPhoto happens after the profiling section has
	 * closed.
	 */
	private void scalePhoto(PendingPhoto photo) {
		Profiling.scalePhoto.begin();
		try {
			if (photo.bitmap == null) {
				throw new UnexpectedException();
			}

			photo.drawable = AppUtils.makeCircleDrawable(photo.bitmap);
		} finally {
			Profiling.scalePhoto.end();
		}

		photo.owner.updateEntryPhoto(photo);
	}

	/**
	 * The drawable is written under the instance lock, but notifyChanged runs outside it. The
	 * notification is sent even when the entry is missing.
	 */
	private void updateEntryPhoto(PendingPhoto photo) {
		Profiling.updateEntryPhoto.begin();
		try {
			synchronized (this) {
				CacheEntry entry = avatars.get(photo.email);
				if (entry != null) {
					entry.drawable = photo.drawable;
				}
			}

			notifyChanged();
		} finally {
			Profiling.updateEntryPhoto.end();
		}
	}

	/**
	 * Called with the instance lock held, from getAvatar and from onPhotoCacheChanged, so the lock
	 * order is the instance first, then pendingPhotos. It returns quietly for an empty email, an
	 * unknown contact or a missing photo, and leaves the current drawable untouched.
	 */
	private void loadAvatar(CacheEntry entry) {
		Profiling.loadAvatar.begin();
		try {
			if (AndroidUtils.isEmptyString(entry.email)) {
				return;
			}

			ContactInfo contact = AppUtils.findContact(entry.email);
			if (contact == null) {
				return;
			}

			Bitmap bitmap = cacheWatcher.getPhoto(contact, null);
			if (bitmap == null) {
				return;
			}

			PendingPhoto pendingPhoto = new PendingPhoto();
			pendingPhoto.email = entry.email;
			pendingPhoto.bitmap = bitmap;
			pendingPhoto.owner = this;

			synchronized (pendingPhotos) {
				pendingPhotos.put(pendingPhoto.email, pendingPhoto);
			}

			photoCacheListener.wakeUp();
		} finally {
			Profiling.loadAvatar.end();
		}
	}

	/**
	 * Removes and returns one queued photo, or null when the queue is empty; which entry comes out
	 * is decided by pollEntry.
	 */
	private PendingPhoto takePendingPhoto() {
		synchronized (pendingPhotos) {
			Map.Entry<String, PendingPhoto> entry = AppUtils.pollEntry(pendingPhotos);
			if (entry == null) {
				return null;
			}

			return entry.getValue();
		}
	}

	public void notifyChanged() {
		AndroidUtils.getDependency(SelectionListener.class).onChanged();
	}

	/**
	 * The first call for an email returns null even when a photo exists, because the drawable
	 * arrives later through the worker and notifyChanged.
	 */
	public android.graphics.drawable.Drawable getAvatar(String email) {
		Profiling.getAvatar.begin();
		try {
			synchronized (this) {
				CacheEntry entry;

				if (avatars.containsKey(email)) {
					entry = avatars.get(email);
				} else {
					entry = new CacheEntry();
					entry.email = email;
					avatars.put(email, entry);

					loadAvatar(entry);
				}

				return entry.drawable;
			}
		} finally {
			Profiling.getAvatar.end();
		}
	}

	/**
	 * Invoked by the callback given to getAutocompletion. It queues fresh photos for all entries
	 * and keeps the old drawables until the replacements land, then notifies once.
	 */
	protected void onPhotoCacheChanged() {
		Track.me("Avatar", "AvatarsCache.onPhotoCacheChanged()");
		synchronized (this) {
			for (CacheEntry entry : avatars.values()) {
				loadAvatar(entry);
			}
		}

		notifyChanged();
	}

	protected void applyPendingPhoto() {
		PendingPhoto photo = takePendingPhoto();
		if (photo == null) {
			return;
		}

		scalePhoto(photo);
	}

	private AvatarsCache() {
		// Registers the change callback before the worker starts, so changes that arrive during
		// construction still reach onPhotoCacheChanged.
		cacheWatcher = AppUtils.getAutocompletion(eventBus, new Runnable() {
			@Override
			public void run() {
				onPhotoCacheChanged();
			}
		});
		photoCacheListener.start();
	}
}
