/*
 * Removes what is stored for a set of message uids in three steps. First it deletes search index
 * rows in every index file, then the cached content files named by partial-message records, then
 * those records themselves. SQLite errors are tracked and swallowed, and such an error skips the
 * steps after it.
 */
package com.elmelia.content;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.google.inject.Inject;
import com.elmelia.offlinecache.OfflineContentStore;
import com.elmelia.partial.PartialMessage;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.partial.PartialMessageListener;

import java.util.List;

public class IndexAndCacheCleaner {

    private SearchIndex index;
    private PartialMessageDao partialIndex;
    private OfflineContentStore contentCache;

    @Inject
    public IndexAndCacheCleaner(SearchIndex index, PartialMessageDao partialIndex, OfflineContentStore contentCache) {
        this.index = index;
        this.partialIndex = partialIndex;
        this.contentCache = contentCache;
    }

    /**
     * A null contentId means that body part has no cached file; a failed delete is only tracked.
     */
    private void deleteContentFile(String key, String contentId) {
        if (contentId == null) {
            return;
        }

        boolean deleted = contentCache.delete(key, contentId);
        if (deleted) {
            // ignore
        } else {
            Track.it(String.format("Can't delete content file. Email %s, content id %s.", key, contentId), "Dev");
        }
    }

    public void deleteIndexAndCacheData(final List<String> uids) {
        Track.it("deleteIndexAndCacheData", "Cleanup");

        try {
            index.deleteUidsAll(uids);

            // Content ids are read from the partial messages before deleteUidsBatched removes
            // them; in the reverse order the files would be left with no record naming them.
            partialIndex.forEachUid(uids, new PartialMessageListener() {
                @Override
                public void onMessages(List<PartialMessage> partialMessages) {
                    for (PartialMessage partialMessage : partialMessages) {

                        deleteContentFile(partialMessage.uid, partialMessage.htmlBody.contentId);
                        deleteContentFile(partialMessage.uid, partialMessage.plainBody.contentId);
                    }
                }
            });

            partialIndex.deleteUidsBatched(uids);
        } catch (SQLiteDiskIOException ex) {
            Track.it(ex);
        } catch (SQLiteException e) {
            // other SQLite errors are logged
            Track.it(e);
        }
    }

    /**
     * Array form that converts the uids to a list for deleteIndexAndCacheData.
     */
    public void deleteIndexAndCacheDataArray(String[] uids) {
        deleteIndexAndCacheData(AndroidUtils.listOf(uids));
    }
}
