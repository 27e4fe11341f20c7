/*
 * Memoizes an integer per folder, seen flag and filter. The integer comes from the subclass's
 * computeValue. getResult looks up the three-part key and, on a miss, computes, stores and records
 * the folder in keys. Listeners registered through AppUtils.getPgpService() at construction drop
 * entries from outside: a pair event for this account invalidates one folder, while settings, mbox
 * import and completion events replace the whole result map.
 */
package com.elmelia.offlinesession;

import app.collections.TripleKeyMap;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ShowSentChangeListener;
import com.elmelia.Completion;
import com.elmelia.cache2.PairListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mbox.MboxImportListener;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Set;

public abstract class AbstractFilterCache {
	/**
	 * Results keyed by folder, seen flag and filter value; replaced wholesale by resetCache rather
	 * than cleared in place.
	 */
	private TripleKeyMap<String, Boolean, Integer, CachedResult> results;
	/**
	 * Folders that have had a result stored, reported by getCachedKeys and pruned by invalidate.
	 */
	private Set<String> keys;
	private EventBus2 listenerBus;
	private String account;

	public AbstractFilterCache(String account) {
		this.results = newCache();
		this.keys = AndroidUtils.newHashSet();
		this.account = account;
		this.listenerBus = AndroidUtils.newEventBus();

		this.registerListeners();
	}

	private void registerListeners() {
		AppUtils.getPgpService().subscribe(listenerBus, new PairListener() {
			@Override
			public void onPair(String key, String value) {
				// Pair events for other accounts are ignored; for this account the second string
				// names the folder whose results are dropped.
				if (!AndroidUtils.equal(key, account)) {
					return;
				}
				invalidateKey(value);
			}
		});
		AppUtils.getPgpService().subscribe(listenerBus, new ShowSentChangeListener() {
			@Override
			public void onChanged() {
				onSettingsChanged();
			}
		});
		AppUtils.getPgpService().subscribe(listenerBus, new MboxImportListener() {
			@Override
			public void call() {
				onCacheFlush();
			}
		});
		AppUtils.getPgpService().subscribe(listenerBus, new Completion() {
			@Override
			public void onComplete() {
				resetCache();
			}
		});
	}

	private void resetCache() {
		synchronized (this) {
			this.results = newCache();
		}
	}

	private CachedResult computeResult(String folder, boolean isSeen, int filter) {
		CachedResult result = new CachedResult();
		result.value = this.computeValue(folder, isSeen, filter);
		return result;
	}

	protected abstract int computeValue(String folder, boolean isSeen, int filter);

	private TripleKeyMap<String, Boolean, Integer, CachedResult> newCache() {
		return new TripleKeyMap<String, Boolean, Integer, CachedResult>();
	}

	/**
	 * Removes the stored results under this folder through removeAll, then forgets the folder in
	 * keys, both under the same lock so readers never see one without the other.
	 */
	public void invalidate(String key) {
		synchronized (this) {
			this.results.removeAll(key);
			this.keys.remove(key);
		}
	}

	/**
	 * On a miss the value is computed by the subclass and stored with the folder added to keys, so
	 * a later call with the same folder, flag and filter returns the same CachedResult object
	 * until invalidation or a reset.
	 */
	public synchronized CachedResult getResult(String folder, boolean isSeen, int filter) {
		CachedResult result;
		synchronized (this) {
			result = this.results.get(folder, isSeen, filter);
		}
		if (result == null) {
			result = this.computeResult(folder, isSeen, filter);
			synchronized (this) {
				this.results.put4(folder, isSeen, filter, result);
				this.keys.add(folder);
			}
		}
		return result;
	}

	/**
	 * Builds the returned list under the lock so it reflects the folder set at one moment.
	 */
	public List<String> getCachedKeys() {
		synchronized (this) {
			return AndroidUtils.copyList(this.keys);
		}
	}

	protected void invalidateKey(String key) {
		invalidate(key);
	}

	protected void onCacheFlush() {
		resetCache();
	}

	protected void onSettingsChanged() {
		resetCache();
	}
}
