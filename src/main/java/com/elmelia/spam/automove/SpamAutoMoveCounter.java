/*
 * Keeps a running total per account of messages auto-moved to spam. The total is fed by
 * AutoMoveCountListener events, through the subscription made in the constructor. Every reset or
 * addition updates the map while holding the instance lock. AutoMoveChangedListener is then told
 * about the account outside that lock.
 */
package com.elmelia.spam.automove;

import app.events.IntPairEvent;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.eventing.EventBus2;

import java.util.Map;

public class SpamAutoMoveCounter {
	private EventBus2 eventBus;
	/**
	 * Maps each account to its total moved; an account with no entry reads as zero.
	 */
	private Map<String, Integer> counts;
	private IntPairEvent eventRouter;

	public SpamAutoMoveCounter() {
		eventBus = AppUtils.newEventBus();
		counts = AppUtils.newHashMap();
		eventRouter = com.elmelia.utils.AppUtils.getPgpService();
		subscribe();
	}

	private void subscribe() {
		eventRouter.subscribe(eventBus, new AutoMoveCountListener() {
			@Override
			public void onCountChanged(String account, int count) {
				addCount(account, count);
			}
		});
	}

	public void resetCount(String account) {
		synchronized (this) {
			counts.put(account, 0);
		}
		// The listener is called only after the synchronized block ends, so it never runs while
		// this counter's lock is held.
		AutoMoveChangedListener listener = com.elmelia.utils.AppUtils.getInstance(AutoMoveChangedListener.class);
		listener.onChanged(account);
	}

	public synchronized int getCount(String account) {
		Integer count = counts.get(account);
		return count == null ? 0 : count;
	}

	/**
	 * Example: a stored 3 plus a count of 2 stores 5, and an account not seen before starts from
	 * 0.
	 */
	protected void addCount(String account, int count) {
		synchronized (this) {
			int current = counts.containsKey(account) ? counts.get(account) : 0;
			counts.put(account, current + count);
		}
		AutoMoveChangedListener listener = com.elmelia.utils.AppUtils.getInstance(AutoMoveChangedListener.class);
		listener.onChanged(account);
	}
}
