/*
 * Process-wide cache, created lazily, that maps each attachment's database id to its download
 * snapshot. A lookup that misses returns null and queues a background load. The load stores its
 * result, including null for an unknown id, and notifies the AttachmentChangeListener. Attachment
 * saves published through the settings provider update the cache too, but notify only when the
 * cached flag or the local path has changed. The map is guarded by the instance lock, and listener
 * calls are made outside it.
 */
package com.elmelia.attachments;

import android.webkit.ValueCallback;

import com.jalnetor.ui.Lazy;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.drafts.PriorityQueueWorker;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.Attachment2;
import com.elmelia.partial.AttachmentListener;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.utils.AppUtils;

import java.util.Map;

public class DownloadStatusCache {
	private Map<Integer, AttachmentSnapshot> statuses;
	private PriorityQueueWorker<Runnable> queue;
	private EventBus2 eventBus;
	private PartialAttachmentDao loader;

	private static Lazy<DownloadStatusCache> INSTANCE = new Lazy<DownloadStatusCache>() {
		protected DownloadStatusCache create() {
			return new DownloadStatusCache();
		}
	};

	private DownloadStatusCache() {
		statuses = AndroidUtils.newHashMap();
		eventBus = AndroidUtils.newEventBus();
		loader = AppUtils.getPartialService();

		queue = new PriorityQueueWorker<Runnable>() {
			@Override
			protected void process(Runnable item) {
				item.run();
			}
		};
		queue.start();

		subscribeToSaves();
	}

	public static DownloadStatusCache getInstance() {
		return INSTANCE.getValue();
	}

	public AttachmentSnapshot getStatus(final int id) {
		synchronized (this) {
			// Uses containsKey rather than a null check, so a stored null for a missing attachment
			// counts as a hit and is not loaded again.
			if (statuses.containsKey(id)) {
				return statuses.get(id);
			}
		}

		// Runs outside the lock, so repeated misses before the first load finishes each queue
		// another load.
		scheduleLoad(id);
		return null;
	}

	private void subscribeToSaves() {
		AndroidUtils.getSettingsProvider().subscribe(eventBus, new AttachmentListener() {
			public void onAttachment(Attachment2 a) {
				onAttachmentSaved(a);
			}
		});
	}

	private void fireChanged3(Attachment2 a) {
		if (a == null) {
			log("fireChanged() / ignore / NULL");
			return;
		}

		AttachmentChangeListener l = AndroidUtils.getDependency(AttachmentChangeListener.class);
		l.onAttachmentChanged(a);
	}

	protected void onAttachmentSaved(Attachment2 a) {
		log("DownloadStatusCache.onAttachmentSaved() / { id = %s, downloadCompleted = %s }", a.databaseId, a.cached);

		synchronized (this) {
			AttachmentSnapshot status = statuses.get(a.databaseId);
			// An unchanged snapshot skips both the store and the notification.
			if (AttachmentSnapshot.isSame(status, a)) {
				return;
			}

			AttachmentSnapshot s = AttachmentSnapshot.fromAttachment(a);
			statuses.put(a.databaseId, s);
		}

		// Called only after the lock has been released.
		fireChanged3(a);
	}

	public void scheduleLoad(final int id) {
		Runnable action = new Runnable() {
			public void run() {
				loadStatus(id);
			}
		};

		queue.enqueue(action);
	}

	private void loadStatus(final int id) {
		loader.findByIdAsync(id, new ValueCallback<Attachment2>() {

			public void onReceiveValue(Attachment2 a) {
				// A missing attachment is cached as null, and fireChanged3 then logs it and
				// notifies no one.
				AttachmentSnapshot s = a == null ? null : AttachmentSnapshot.fromAttachment(a);
				synchronized (DownloadStatusCache.this) {
					statuses.put(id, s);
				}

				fireChanged3(a);
			}
		});
	}

	private static void log(String s, Object... args) {
		if (Track.isDisabled("Attachments")) {
			return;
		}
		Track.me("Attachments", "[DownloadStatusCache] " + s, args);
	}
}
