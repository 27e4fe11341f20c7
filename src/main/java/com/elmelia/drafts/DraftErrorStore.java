/*
 * Records upload failures per draft id in a static map. Every mutation notifies the
 * DraftsChangeListener. DraftsUploader skips ids that have an entry, and its connectivity callback
 * calls removeFinishedErrors so that network failures become retryable.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.errors.ErrorContext;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Map;

public class DraftErrorStore {

	private static Map<Integer, ErrorContext> errors = AndroidUtils.newHashMap();

	public static void putError(Integer id, ErrorContext errorContext) {
		synchronized (DraftErrorStore.class) {
			errors.put(id, errorContext);
		}
		notifyChanged();
	}

	public static void clear() {
		synchronized (DraftErrorStore.class) {
			errors.clear();
		}
		notifyChanged();
	}

	/**
	 * Drops only entries whose ErrorContext reports a connectivity error; other failures stay
	 * until clear. It iterates over a copy of the keys so that removing entries does not disturb
	 * the loop, and it notifies even when nothing was removed.
	 */
	public static void removeFinishedErrors() {
		synchronized (DraftErrorStore.class) {
			List<Integer> ids = AndroidUtils.copyList(errors.keySet());
			for (Integer id : ids) {
				ErrorContext errorContext = errors.get(id);
				boolean canBeRemoved = errorContext.isConnectivityError();
				if (canBeRemoved) {
					errors.remove(id);
				}
			}
		}
		notifyChanged();
	}

	/**
	 * Called after leaving the synchronized block, so the listener runs without holding the class
	 * lock.
	 */
	private static void notifyChanged() {
		DraftsChangeListener listener = AppUtils.getInstance(DraftsChangeListener.class);
		listener.onChanged();
	}

	public synchronized static ErrorContext getError(Integer id) {
		return errors.get(id);
	}
}
