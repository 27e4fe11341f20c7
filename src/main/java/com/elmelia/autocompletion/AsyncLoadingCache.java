/*
 * Caches values in a size-bounded LRU map, then in a weak map supplied by the caller, and
 * otherwise starts a load on one background thread and returns null at once. When loadValue
 * finishes, the value is written to both maps and the weakly held callback of the latest caller
 * for that key is told. Both maps and the pending-load registry are guarded by the instance lock.
 * loadValue itself runs outside the lock.
 */
package com.elmelia.autocompletion;

import com.jalnetor.commons.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AsyncLoadingCache<Key, Value> {

	private LruCache<Key, Value> memoryCache;
	private WeakHashMap<Key, Value> weakCache;
	private ScheduledExecutorService loadExecutor = Executors.newScheduledThreadPool(1);
	private Map<Key, WeakReference<LoadCallback<Key, Value>>> pendingLoads = AppUtils.newHashMap();

	public AsyncLoadingCache(int cacheSize, WeakHashMap<Key, Value> weakCache) {
		this.memoryCache = new LruCache<Key, Value>(cacheSize);
		this.weakCache = weakCache;
	}

	public static interface LoadCallback<Key, Value> {

		void onLoaded(Key key, Value value);
	}

	static <Key, Value> void loadInBackground(AsyncLoadingCache<Key, Value> cache, Key key) {
		cache.loadAndNotify(key);
	}

	private boolean isPending(Key key) {
		return pendingLoads.containsKey(key);
	}

	private void cacheValue(Key key, Value value) {
		memoryCache.put(key, value);
		weakCache.put(key, value);
	}

	private void loadAndNotify(final Key key) {
		final Value value;
		try {
			// On failure the pending entry is dropped so a later get can start a new load, then
			// the exception propagates out of the background task.
			value = loadValue(key);
		} catch (RuntimeException e) {
			synchronized (this) {
				pendingLoads.remove(key);
			}
			throw e;
		}

		WeakReference<LoadCallback<Key, Value>> ref;
		synchronized (this) {
			ref = pendingLoads.remove(key);
			cacheValue(key, value);
		}

		LoadCallback<Key, Value> callback = ref.get();
		if (callback != null) {
			callback.onLoaded(key, value);
		}
	}

	public synchronized Value get(final Key key, LoadCallback<Key, Value> callback) {
		if (memoryCache.containsKey(key)) {
			return memoryCache.get(key);
		}

		if (weakCache.containsKey(key)) {
			Value value = weakCache.get(key);
			// Checked again because weak-map entries can disappear between calls; only a value
			// still present is promoted into the LRU cache.
			if (weakCache.containsKey(key)) {
				cacheValue(key, value);
				return value;
			}
		}

		WeakReference<LoadCallback<Key, Value>> ref = AppUtils.weakRefOf(callback);
		if (isPending(key)) {
			// A key already loading gets no second task; this caller's callback replaces the
			// earlier one, so only the latest caller is notified.
			pendingLoads.put(key, ref);
			return null;
		}

		Runnable r = new Runnable() {

			public void run() {
				loadInBackground(AsyncLoadingCache.this, key);
			}
		};

		pendingLoads.put(key, ref);
		loadExecutor.submit(r);

		return null;
	}

	protected Value loadValue(Key key) {
		return null;
	}
}
