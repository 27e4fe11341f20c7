package com.elmelia.cache2;

import com.elmelia.GlobalEventBus;
import com.elmelia.dependency.Ioc;
import com.elmelia.models.OnFolderContentChangedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Message counts per account and folder. The local store's report of changed folder content
 * empties it, so a count is read again after any change.
 */
public class CountCache {
	private final Map<String, Integer> counts = new HashMap<String, Integer>();

	public CountCache() {
		Ioc.get(GlobalEventBus.class).add(new OnFolderContentChangedListener() {
			public void onFolderContentChanged() {
				clear();
			}
		});
	}

	public synchronized Integer get(String email, String path) {
		return counts.get(email + "\n" + path);
	}

	public synchronized void put(String email, String path, int count) {
		counts.put(email + "\n" + path, count);
	}

	public synchronized void clear() {
		counts.clear();
	}
}
