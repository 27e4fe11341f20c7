/*
 * Stores messages as files named by a random content id and tracks them in an index of entries,
 * keeping the total under the configured maximum. put checks the limits, evicts the lowest-id
 * entries until the data fits, writes the file, then records the entry. getByUid finds the entry
 * and reads its file. synchronizeParts matches disk files against the index by content id. With an
 * ejected SD card as location, reads return null and writes are skipped.
 */
package com.elmelia.offlinecache;

import com.google.inject.Inject;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.exceptions.OfflineCacheItemTooBigException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.mail.MessagingException;

public class OfflineCache implements IOfflineCache {

    private OfflineCacheFiles _files;
    private OfflineCacheSettings _settings;
    private OfflineCacheEntries _entries;
    private OfflineCacheSdcard _sdcard;

    @Inject
    public OfflineCache(OfflineCacheFiles files, OfflineCacheSettings settings, OfflineCacheEntries metadata, OfflineCacheSdcard sdcard) {
        GcTracker.onCtor(this);

        _files = files;
        _settings = settings;
        _entries = metadata;
        _sdcard = sdcard;
    }

    @Override
    public OfflineCacheData getByUid(String email, String uid, int type) throws IOException, MessagingException, OfflineCacheItemTooBigException {
        if (!isLocationExist()) {
            return null;
        }

        OfflineCacheEntry entry = _entries.get(email, uid, type);
        if (entry == null) {
            return null;
        }

        // Entries over 2 MiB (2,097,152 bytes) raise an exception instead of being loaded, so the
        // caller can tell "too big" apart from "not cached".
        if (entry.size > 2 * 1024 * 1024) {
            throw new OfflineCacheItemTooBigException();
        }

        OfflineCacheData data;
        try {
            data = _files.get(email, entry.contentId);
        } catch (FileNotFoundException e) {
            // file is missing on disk: treat as not cached
            Track.it(e);
            data = null;
        }
        return data;
    }

    public int getSize() {
        return _entries.getSize();
    }

    @Override
    public void put(String email, String uid, String path, OfflineCacheData data) {
        if (!isLocationExist()) {
            return;
        }

        int messageSize = data.getSize();

        // Data over 2 MiB or over the configured maximum is not cached, and no error reaches the
        // caller.
        if (messageSize > 2 * 1024 * 1024) {
            return;
        }

        if (messageSize > _settings.getMaxSize()) {
            return;
        }

        // An entry already indexed for this email, uid and type is kept, so a repeated put does
        // not replace it.
        if (_entries.contains(email, uid, data.type)) {
            return;
        }

        // Evicts before writing. With a maximum of 1000 and data of 300, the cache is shrunk to
        // under 700.
        clearSpaceForData(data);

        try {
            String contentId = allocateLink();
            int fileSize = _files.put(email, contentId, data);
            // Only a size other than -1 gets an entry. The entry stores the size the file store
            // reported, not data.getSize(). I/O and messaging failures are logged and swallowed.
            if (fileSize != -1) {
                _entries.put(email, uid, path, data, contentId, fileSize);
            }
        } catch (IOException e) {
            Track.it(e);
        } catch (MessagingException e) {
            Track.it(e);
        }
    }

    @Override
    public void remove(ArrayList<OfflineCacheEntry> entries) {
        _entries.remove(entries);
        _files.remove(entries, _settings.getLocation());
    }

    @Override
    public void shrinkToSize(int desiredSize) {
        // Returns at once while the total is below the target; a total equal to the target still
        // evicts.
        if (_entries.getSize() < desiredSize) {
            return;
        }

        Track.it("[OfflineCache] shrink to: " + desiredSize, "Cache");

        ArrayList<OfflineCacheEntry> toRemove = new ArrayList<OfflineCacheEntry>();
        int toDelete = 0;
        // Marks entries in ascending id order until the remaining total is strictly below the
        // target. With a total of 100, a target of 60 and sizes 30, 20, 10: 70 remains after the
        // first and 50 after the second, so two go.
        for (OfflineCacheEntry entry : _entries.getSortedByDateOfCaching()) {
            if (_entries.getSize() - toDelete < desiredSize) {
                break;
            }

            toDelete += entry.size;
            toRemove.add(entry);
        }

        // Removes only after the loop, because the loop iterates a live view of the sorted set.
        _entries.remove(toRemove);
        _files.remove(toRemove, _settings.getLocation());
    }

    @Override
    public void synchronizeParts(OfflineCacheLocation location) {
        // Files without an index entry are deleted, and index entries without a file are dropped.
        // Files {a, b} with entries {b, c} remove file a and entry c.
        ArrayList<OfflineCacheFileEntry> fileEntries = _files.getSavedEntries(location);
        Iterable<OfflineCacheEntry> entries = _entries.getEntries();

        HashMap<String, OfflineCacheEntry> fileEntryMap = indexByContentId(fileEntries);
        HashMap<String, OfflineCacheEntry> entryMap = indexByContentId(entries);

        ArrayList<OfflineCacheFileEntry> toRemoveFileEntries = new ArrayList<OfflineCacheFileEntry>();
        ArrayList<OfflineCacheEntry> toDeleteEntries = new ArrayList<OfflineCacheEntry>();

        for (OfflineCacheEntry e : fileEntries) {
            if (!entryMap.containsKey(e.contentId)) {
                toRemoveFileEntries.add((OfflineCacheFileEntry) e);
            }
        }

        for (OfflineCacheEntry e : entries) {
            if (!fileEntryMap.containsKey(e.contentId)) {
                toDeleteEntries.add(e);
            }
        }

        Track.it("[OfflineCacheMaintainer] files to remove: " + toRemoveFileEntries.size(), "Cache");
        Track.it("[OfflineCacheMaintainer] entries to remove: " + toDeleteEntries.size(), "Cache");

        _files.remove(toRemoveFileEntries, location);
        _entries.remove(toDeleteEntries);
    }

    private String allocateLink() {
        return UUID.randomUUID().toString();
    }

    private void clearSpaceForData(OfflineCacheData data) {
        int dataSize = data.getSize();
        int desiredCacheSize = _settings.getMaxSize() - dataSize;
        shrinkToSize(desiredCacheSize);
    }

    /**
     * The raw Iterable lets one helper index both lists; with duplicate content ids, the last one
     * wins.
     */
    private HashMap<String, OfflineCacheEntry> indexByContentId(Iterable entries) {
        HashMap<String, OfflineCacheEntry> map = new HashMap<String, OfflineCacheEntry>();
        for (Object o : entries) {
            OfflineCacheEntry e = (OfflineCacheEntry) o;
            map.put(e.contentId, e);
        }
        return map;
    }

    /**
     * True for the phone, and for the SD card only while it is not ejected.
     */
    private boolean isLocationExist() {
        return _settings.getLocation() != OfflineCacheLocation.Sdcard || !_sdcard.isEjected();
    }
}
