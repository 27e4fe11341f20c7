/*
 * Decides when the shared word cache is written out and emptied. Each add counts one taught
 * message and restarts an idle timer. Going over the count limit, or the timer firing, calls
 * flushToStore on the store and resets the counter. trimIfFull, which runs after each
 * classification, flushes the store and then clears it when it holds more entries than its limit.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.AppConstants;
import com.elmelia.Scheduler;

import java.util.TimerTask;

public class SpamClassifierCache {

	private int maxCount = AppConstants.maxFoldersPerStore;

	private long expirySeconds = AppConstants.sessionTimeoutSeconds;
	private TimerTask timer;

	private int count;
	private WordProbabilityCache store;

	public SpamClassifierCache(WordProbabilityCache store) {
		this.store = store;
	}

	private int maxIdleCount = AppConstants.maxSearchResults;

	private void persist() {
		store.clear();
	}

	private void reset() {
		store.flushToStore();
		count = 0;
	}

	private int size() {
		return store.size();
	}

	private void clearAll() {
		// The order matters: flushToStore runs on the full store before clear empties it.
		reset();
		persist();
	}

	private void scheduleExpiry() {
		// Cancelling the old task means expiry happens only after a full idle period with no
		// further add.
		if (timer != null) {
			timer.cancel();
		}

		timer = new TimerTask() {
			@Override
			public void run() {
				expire();
			}
		};

		long milliseconds = DateUtils.secondsToMilliseconds(expirySeconds);
		Scheduler.scheduleDelayed(timer, milliseconds);
	}

	public void trimIfFull() {
		int size = size();
		if (size > maxIdleCount) {
			clearAll();
		}
	}

	public void touch() {

	}

	public void add() {
		count++;
		// Example: with a limit of 100, the 101st add flushes the store and sets the count back to
		// 0.
		if (count > maxCount) {
			reset();
		}
		scheduleExpiry();
	}

	protected void expire() {
		// Runs on the Scheduler's thread, not the caller's.
		reset();
	}
}
