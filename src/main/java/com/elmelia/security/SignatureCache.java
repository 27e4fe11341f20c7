/*
 * Keeps signature lists per message row id in a map capped at two entries, evicting the entry
 * least recently read or stored. All public methods are synchronized on the cache instance.
 * getSignatures returns the stored list itself and refreshes its time. store either adds a new
 * entry or merges into an existing one. It then evicts if over the cap and notifies the
 * KeyChangeListener with the row id.
 */
package com.elmelia.security;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.Compare;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SignatureCache {

    private Map<String, CacheEntry> cache = AppUtils.newHashMap();
    /**
     * Storing a third distinct row id evicts the entry with the smallest time.
     */
    private static final int MAX_ENTRIES = 2;

    private void evictOldest() {
        // Only called when the size exceeds MAX_ENTRIES, so at least three entries exist here.
        CacheEntry oldest = AppUtils.minByComparator(cache.values(), CacheEntry.byTime);
        cache.remove(oldest.key);
    }

    private long now() {
        return System.currentTimeMillis();
    }

    public synchronized void invalidate(String pgpMessageRowId) {
        cache.remove(pgpMessageRowId);
    }

    public synchronized List<SignatureCacheEntry> getSignatures(String pgpMessageRowId) {
        CacheEntry entry = cache.get(pgpMessageRowId);
        if (entry == null) {
            // A miss returns an empty list and creates no entry.
            return AppUtils.emptyList();
        }
        // Reading counts as use, so a row that was read outlives one stored earlier and not read
        // since.
        entry.time = now();
        // The stored list itself is returned, so later merges in store change what callers hold.
        return entry.signatures;
    }

    public synchronized void store(String pgpMessageRowId, List<SignatureCacheEntry> signatures) {
        CacheEntry entry = cache.get(pgpMessageRowId);
        if (entry == null) {
            entry = new CacheEntry();
            entry.time = now();
            // The caller's list is kept as is, and later stores for this id modify it in place.
            entry.signatures = signatures;
            entry.key = pgpMessageRowId;
            cache.put(pgpMessageRowId, entry);
        } else {
            // Entries with the same key id as the new first signature are replaced
            SignatureCacheEntry first = AppUtils.firstOrNull(signatures);
            // An empty new list removes and adds nothing, but the time is still refreshed and the
            // listener still fires.
            if (first != null) {
                for (Iterator<SignatureCacheEntry> iter = entry.signatures.iterator(); iter.hasNext();) {
                    SignatureCacheEntry signature = iter.next();
                    if (AppUtils.equal(signature.keyId, first.keyId)) {
                        iter.remove();
                    }
                }                            
            }
            // Example: cached [A, B], storing [A2] with A's key id gives [B, A2]. The entry's time
            // is updated here.
            entry.time = now();
            entry.signatures.addAll(signatures);
        }

        // Eviction runs after the insert, so the just-stored entry, holding the newest time, is
        // normally not the one removed.
        if (cache.size() > MAX_ENTRIES) {
            evictOldest();
        }
        
        KeyChangeListener publisher = com.elmelia.utils.AppUtils.getInstance(KeyChangeListener.class);
        // Fires on every store, new or merged, passing the row id.
        publisher.onKeyRemoved(pgpMessageRowId);
    }

    private static class CacheEntry {
        public long time;
        public List<SignatureCacheEntry> signatures;
        public String key;

        public static Comparator<CacheEntry> byTime = new Comparator<SignatureCache.CacheEntry>() {
            @Override
            public int compare(CacheEntry o1, CacheEntry o2) {
                return Compare.compareLongsDefault(o1.time, o2.time);
            }
        };
    }
}
