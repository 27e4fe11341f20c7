/*
 * Keeps one AttachmentCopier for each started attachment, plus a weak set of listener Runnables.
 * Copiers call runAll on every progress chunk and on failure, and runAll runs each registered
 * listener. The query and control methods locate a copier by reference identity of the attachment
 * and then read from it or pause it.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.UriInfo;
import com.elmelia.models.Attachment2;

import java.util.List;
import java.util.WeakHashMap;

public class CopyTaskRegistry {
	private List<AttachmentCopier> copies = AndroidUtils.newArrayList();
	/**
	 * The keys are weak, so a Runnable that is referenced only here can disappear; register
	 * returns it so that the caller can keep it.
	 */
	private WeakHashMap<Runnable, Object> pendingRunnables = AndroidUtils.newWeakHashMap();

	/**
	 * Copies the keys under the map's lock, so runAll iterates a snapshot while other threads may
	 * register listeners.
	 */
	private List<Runnable> snapshotRunnables() {
		synchronized (pendingRunnables) {
			return AndroidUtils.copyList(pendingRunnables.keySet());
		}
	}

	private AttachmentCopier findCopy(Attachment2 message) {
		for (AttachmentCopier copy : copies) {
			// The match is by identity and the first copier wins; starting the same attachment
			// twice leaves the first copier as the one that is found.
			if (copy.message == message) {
				return copy;
			}
		}

		return null;
	}

	public Runnable register(Runnable runnable) {
		synchronized (pendingRunnables) {
			pendingRunnables.put(runnable, null);
		}

		return runnable;
	}

	public Exception getCopyError(Attachment2 message) {
		AttachmentCopier copy = findCopy(message);

		if (copy == null) {
			return null;
		}

		return copy.getError();
	}

	public SaveResult getCopyProgress(Attachment2 message) {
		AttachmentCopier copy = findCopy(message);

		if (copy == null) {
			return null;
		}
		
		UriInfo result = copy.getResult();

		long count = copy.getBytesCopied();

		SaveResult saveResult = new SaveResult();

		// A copier with no source info yet (not fetched, or reset by start) reports success with
		// count 0.
		if (result == null) {
			saveResult.success = true;
		} else {
			saveResult.success = false;
			long total = result.size;
			if (total != 0) {
				// count is a percentage computed in long before the cast; for example, 512 of 2048
				// bytes gives 25. A zero total size reports a fixed 10.
				saveResult.count = (int) ((count * 100) / total);
			} else {
				saveResult.count = 10;
			}
		}

		saveResult.error = copy.getError();

		return saveResult;
	}

	/**
	 * Paused copiers count as finished, and an empty registry returns true.
	 */
	public boolean allFinished() {
		for (AttachmentCopier copy : copies) {
			if (!copy.isFinished()) {
				return false;
			}
		}

		return true;
	}

	public void startCopy(Attachment2 message) {
		AttachmentCopier copy = new AttachmentCopier();
		copy.owner = this;
		copy.message = message;

		copies.add(copy);

		copy.start();
	}

	/**
	 * Pauses just like pauseCopy; the copier stays in the list and can still be queried.
	 */
	public void cancelCopy(Attachment2 message) {
		AttachmentCopier copy = findCopy(message);

		if (copy == null) {
			return;
		}

		copy.pause();
	}

	public void runAll() {
		// Listeners run on the calling thread, which is the copy thread when a copier triggers
		// this.
		for (Runnable command : snapshotRunnables()) {
			command.run();
		}
	}

	public void pauseCopy(Attachment2 message) {
		AttachmentCopier copy = findCopy(message);

		if (copy == null) {
			return;
		}

		copy.pause();
	}
}
