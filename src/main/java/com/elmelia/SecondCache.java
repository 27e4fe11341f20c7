/*
 * Caches ImapUid values keyed by an email and folder pair. Both methods synchronize on the
 * instance, so concurrent reads and writes do not overlap.
 */
package com.elmelia;

import app.collections.DoubleKeyMap;

import com.elmelia.second.ImapUid;

public class SecondCache {
    private DoubleKeyMap<String, String, ImapUid> cache = new DoubleKeyMap<>();

    public synchronized ImapUid getSecond(String email, String folder) {
        return cache.get(email, folder);
    }

    public synchronized void putSecond(String email, String folder, ImapUid second) {
        cache.put3(email, folder, second);
    }
}
