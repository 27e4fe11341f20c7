/*
 * Contract for the offline message cache, keyed by email, uid and data type, with eviction and
 * disk reconciliation. The real cache, a no-op cache and a dispatcher that picks between them
 * implement it.
 */
package com.elmelia.offlinecache;

import com.elmelia.exceptions.OfflineCacheItemTooBigException;

import java.io.IOException;
import java.util.ArrayList;

import javax.mail.MessagingException;

public interface IOfflineCache {
    OfflineCacheData getByUid(String email, String uid, int type) throws IOException, MessagingException, OfflineCacheItemTooBigException;

    void put(String email, String uid, String path, OfflineCacheData data) throws IOException, MessagingException;

    void remove(ArrayList<OfflineCacheEntry> entries);

    void shrinkToSize(int desiredSize);

    void synchronizeParts(OfflineCacheLocation location);
}
