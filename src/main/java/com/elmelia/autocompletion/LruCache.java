/*
 * An access-ordered LinkedHashMap that evicts the least recently used entry once its size exceeds
 * maxEntries.
 */
package com.elmelia.autocompletion;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<A, B> extends LinkedHashMap<A, B> {
	private static final long serialVersionUID = 1L;
	private final int maxEntries;

	public LruCache(final int maxEntries) {
		// Capacity maxEntries + 1 with load factor 1.0 avoids a rehash before eviction starts.
		super(maxEntries + 1, 1.0f, true);
		this.maxEntries = maxEntries;
	}

	@Override
	protected boolean removeEldestEntry(final Map.Entry<A, B> eldest) {
		return super.size() > maxEntries;
	}
}
