/*
 * Keeps an in-memory tree of snapshot folders keyed by parent path, loaded from the repository at
 * construction and written back in full by save. add files each folder under the path given by
 * File.getParent, with top-level folders under the empty string. It also creates an empty child
 * list for the folder itself, so getFolders returns an empty list for a known folder and null for
 * a path never added.
 */
package com.elmelia.offlinecache;

import com.elmelia.SnapshotFolder;
import com.elmelia.diag.GcTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class OfflineFolders {
    /**
     * Maps a parent path to its direct children; a key with an empty list is a known folder with
     * no children yet.
     */
    private HashMap<String, ArrayList<SnapshotFolder>> _folders = new HashMap<String, ArrayList<SnapshotFolder>>();
    private OfflineFoldersRepository _repository;

    public OfflineFolders(OfflineFoldersRepository repository) {
        GcTracker.onCtor(this);

        _repository = repository;

        for (SnapshotFolder r : repository.get()) {
            add(r);
        }
    }

    public ArrayList<SnapshotFolder> getFolders(String path) {
        return _folders.get(path);
    }

    public void add(SnapshotFolder f) {
        if (f.path == null) {
            throw new RuntimeException("Path can't be null.");
        }

        String parentPath = getParent(f.path);

        // A path with no separator has no parent: "Inbox" goes under "", while "Inbox/Work" goes
        // under "Inbox".
        if (parentPath == null) {
            parentPath = "";
        }

        if (!_folders.containsKey(parentPath)) {
            _folders.put(parentPath, theArray());
        }

        // A folder that was already added is ignored, so adding the same folder twice keeps the first
        // entry.
        if (!containsPath(_folders.get(parentPath), f.path)) {
            _folders.get(parentPath).add(f);
            if (!_folders.containsKey(f.path)) {
                _folders.put(f.path, theArray());
            }
        }
    }

    private boolean containsPath(ArrayList<SnapshotFolder> folders, String path) {
        for (SnapshotFolder folder : folders) {
            if (path.equals(folder.path)) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<SnapshotFolder> theArray() {
        return new ArrayList<SnapshotFolder>();
    }

    public void save() {
        ArrayList<SnapshotFolder> rows = theArray();

        // Flattens every child list; each folder appears once because add puts a path only in its
        // own parent's list and skips duplicates.
        for (ArrayList<SnapshotFolder> folders : _folders.values()) {
            for (SnapshotFolder folder : folders) {
                rows.add(folder);
            }
        }

        // The repository replaces all stored rows for the account with this list.
        _repository.save(rows);
    }

    private String getParent(String path) {
        return new File(path).getParent();
    }
}
