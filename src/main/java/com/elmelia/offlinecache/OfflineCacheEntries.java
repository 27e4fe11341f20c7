/*
 * Index of cache entries loaded from the repository, with a running total of their sizes. A map
 * keyed by email, uid and data type answers lookups, and a set sorted by id gives the eviction
 * order. Adding writes to the repository, then reloads everything from it. Removing deletes from
 * the repository and updates the map, set and total in place. No method locks.
 */
package com.elmelia.offlinecache;

import com.google.inject.Inject;
import com.elmelia.diag.GcTracker;
import com.elmelia.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

import javax.mail.MessagingException;

public class OfflineCacheEntries {

    private int _size;
    private OfflineCacheRepository _repository;
    private HashMap<String, OfflineCacheEntry> _entries = new HashMap<String, OfflineCacheEntry>();
    private TreeSet<OfflineCacheEntry> _sortedById;

    @Inject
    public OfflineCacheEntries(OfflineCacheRepository repository) {
        GcTracker.onCtor(this);

        _repository = repository;

        Comparator<OfflineCacheEntry> comparator = new Comparator<OfflineCacheEntry>() {
            @Override
            public int compare(OfflineCacheEntry lhs, OfflineCacheEntry rhs) {
                // The set orders and compares entries by id alone, so two entries with the same id
                // count as one.
                return CompareUtils.asc(lhs.id, rhs.id);
            }
        };

        _sortedById = new TreeSet<OfflineCacheEntry>(comparator);
        loadRepository();
    }

    public boolean contains(String email, String uid, int dataType) {
        String key = getKey(email, uid, dataType);
        return _entries.containsKey(key);
    }

    public OfflineCacheEntry get(String email, String uid, int messageType) {
        String key = getKey(email, uid, messageType);
        return _entries.get(key);
    }

    public Iterable<OfflineCacheEntry> getEntries() {
        // Live view of the map values, not a copy.
        return _entries.values();
    }

    public int getSize() {
        return _size;
    }

    public Collection<OfflineCacheEntry> getSortedByDateOfCaching() {
        // Read-only live view in ascending id order; it changes as entries are removed.
        return Collections.unmodifiableCollection(_sortedById);
    }

    /**
     * Rebuilds the map, the set and the total from scratch, so they match what the repository
     * returns.
     */
    public void loadRepository() {
        _entries.clear();
        _sortedById.clear();
        _size = 0;

        for (OfflineCacheEntry entry : _repository.getAll()) {
            addEntry(entry);
        }
    }

    public void put(String email, String uid, String path, OfflineCacheData data, String contentId, int fileSize) throws MessagingException {
        OfflineCacheEntry entry = createEntry(email, uid, path, data, contentId, fileSize);
        // An existing key leaves both the repository and memory untouched. Otherwise the full
        // reload replaces the in-memory state.
        if (!contains(entry)) {
            _repository.put(entry);
            loadRepository();
        }
    }

    public void remove(ArrayList<OfflineCacheEntry> entries) {
        _repository.remove(entries);
        for (OfflineCacheEntry entry : entries) {
            _entries.remove(getKey(entry));
            _sortedById.remove(entry);
            // The total drops by each given entry's size, so the list should hold entries taken
            // from this index.
            _size -= entry.size;
        }
    }

    private void addEntry(OfflineCacheEntry entry) {
        _entries.put(getKey(entry), entry);
        _sortedById.add(entry);
        _size += entry.size;
    }

    private boolean contains(OfflineCacheEntry entry) {
        return _entries.containsKey(getKey(entry));
    }

    /**
     * The id stays at -1, and the size comes from the written file rather than from the data
     * object.
     */
    private OfflineCacheEntry createEntry(String recipient, String uid, String folder, OfflineCacheData data, String contentId, int fileSize) throws MessagingException {
        OfflineCacheEntry entry = new OfflineCacheEntry();
        entry.email = recipient;
        entry.uid = uid;
        entry.path = folder;
        entry.type = data.type;
        entry.size = fileSize;
        entry.sentDate = data.getSentDate();
        entry.contentId = contentId;
        return entry;
    }

    private String getKey(OfflineCacheEntry entry) {
        return getKey(entry.email, entry.uid, entry.type);
    }

    private String getKey(String recipient, String uid, int dataType) {
        // Email a, uid 42 and data type 2 give the key a|42|2.
        return String.format("%s|%s|%s", recipient, uid, dataType);
    }
}
