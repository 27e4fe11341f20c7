/*
 * Keeps at most one error per account name and notifies AccountChangedListener, through the
 * IntPairEvent notifier, whenever an account's entry actually changes. Access to the map is
 * guarded by the instance lock, and notifications are sent after the lock is released.
 */
package com.elmelia;

import app.events.IntPairEvent;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.content.AccountChangedListener;
import com.elmelia.utils.AppUtils;

import java.util.Map;

public class ErrorRegistry {
	private Map<String, ErrorInfo> errors = AndroidUtils.newHashMap();
	private IntPairEvent notifier = DependencyLocator.getInstance3(IntPairEvent.class);

	private void notifyChanged(String account) {
		notifier.getListener(AccountChangedListener.class).onAccountChanged(account);
	}

	private void update(String account, ErrorInfo error) {
		boolean isChanged = replace(account, error);
		if (!isChanged) {
			return;
		}
		notifyChanged(account);
	}

	/**
	 * Compares by reference. Putting the identical instance again, or clearing an account that has
	 * no error (null == null), reports no change and sends no notification. A newly built
	 * ErrorInfo always counts as a change.
	 */
	private boolean replace(String account, ErrorInfo error) {
		synchronized (this) {
			ErrorInfo old = errors.get(account);
			if (old == error) {
				return false;
			}

			if (error != null) {
				errors.put(account, error);
			} else {
				errors.remove(account);
			}

			return true;
		}
	}

	public boolean hasError(String account) {
		synchronized (this) {
			// For the combined inbox, the answer is whether any account has an error at all.
			if (AppUtils.isCombinedInbox(account)) {
				return !AndroidUtils.isEmptyMap(errors);
			} else {
				return errors.containsKey(account);
			}
		}
	}

	public void setUnknownError(Exception e, String errorMessage, String account) {
		ErrorInfo error = new ErrorInfo(e, errorMessage, SyncKind.Unknown, account);
		update(account, error);
	}

	public void setSyncError(Exception e, String account) {
		ErrorInfo error = new ErrorInfo(e, "Sync error.", SyncKind.Sync, account);
		update(account, error);
	}

	public void clearError(String account) {
		update(account, null);
	}

	public ErrorInfo getError(String account) {
		synchronized (this) {
			return errors.get(account);
		}
	}

	public ErrorInfo removeError(String account) {
		boolean removed = false;
		// The notification sits in finally, so it runs after the synchronized block has released
		// the lock, and only when an entry was actually removed.
		try {
			synchronized (this) {
				ErrorInfo error = errors.remove(account);
				removed = error != null;
				return error;
			}
		} finally {
			if (removed) {
				notifyChanged(account);
			}
		}
	}
}
