/*
 * Mirrors a remote folder tree into FolderDatabase for one account, whose id is kept in folderPath
 * and written as each record's email. sync writes the root entry "/". Then, level by level,
 * MessageDiff.diffByKey compares the cached children (left) with those listChildren returns
 * (right). Left-only entries are deleted, right-only ones are saved at level cur+1, and changed
 * ones are updated in place. Recursion follows the remote list until maxLevel runs out, so a
 * subclass supplies only listChildren.
 */
package com.elmelia.sync;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MessageCleaner;
import com.elmelia.poc.FolderDatabase;
import com.elmelia.poc.FolderRecord;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;

public abstract class HierarchySyncer {
	protected String folderPath;
	protected FolderDatabase cache;
	private MessageCleaner notifier;

	public HierarchySyncer(String folderPath) {
		this.folderPath = folderPath;
		cache = DependencyLocator.getInstance3(FolderDatabase.class);
		notifier = DependencyLocator.getInstance3(MessageCleaner.class);
	}

	private void storeEntries(String parentPath, ArrayList<FolderRecord> entries) {
		for (FolderRecord entry : entries) {
			cache.saveFolder(parentPath, entry);
		}
	}

	/**
	 * Removes the entries from the cache, then runs MessageCleaner.deleteInBatches and
	 * AppUtils.updateRecent on each entry's path; an empty list touches nothing.
	 */
	private void saveEntries(ArrayList<FolderRecord> entries) {
		if (entries.size() == 0)
			return;

		cache.deleteByIds(folderPath, entries);

		for (FolderRecord entry : entries) {
			notifier.deleteInBatches(folderPath, entry.path);
			AppUtils.updateRecent(folderPath, entry.path);
		}
	}

	/**
	 * The root row has no parent and no name, and is written on every sync before the levels below
	 * it.
	 */
	private void addRootEntry() {
		FolderRecord entry = new FolderRecord();
		entry.email = folderPath;
		entry.path = "/";
		entry.name = null;

		entry.hasFolders = true;

		cache.saveFolder(null, entry);
	}

	private FolderRecord findEntry(List<FolderRecord> c, String path) {
		for (FolderRecord i : c) {
			if (StringUtils.equals(i.path, path))
				return i;
		}
		return null;
	}

	private List<FolderRecord> listFolder(String path) throws MessagingException {
		return cache.getChildFolders(folderPath, path);
	}

	private void onStart(int maxLevel) {
	}

	private void syncRecursive(String path, int cur, int maxLevel) throws Exception {
		if (maxLevel <= 0) {
			return;
		}

		ArrayList<FolderRecord> t2 = listChildren(path);
		List<FolderRecord> t1 = listFolder(path);

        PairComparison<FolderRecord, FolderRecord> comparison = MessageDiff.diffByKey(t1, t2);
        // Level counts from the root: children of "/" (cur 0) are stored at level 1.
        for (FolderRecord entry : comparison.rightOnly) {
        	entry.level = cur + 1;
        }

        // The entry with this fixed path is never removed locally.
        FolderRecord sysTrash = findEntry(comparison.leftOnly, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
        comparison.leftOnly.remove(sysTrash);

        saveEntries(comparison.leftOnly);
        storeEntries(path, comparison.rightOnly);
        applyChanges(comparison);

        // Descends into every remote child, new or existing, with one less level of budget.
        for (FolderRecord entry : t2) {
			syncRecursive(entry.path, cur + 1, maxLevel - 1);
		}
	}

	private void applyChanges(PairComparison<FolderRecord, FolderRecord> comparison) {
		for (String i : comparison.changedKeys) {
			FolderRecord l = comparison.leftByKey.get(i);
			FolderRecord r = comparison.rightByKey.get(i);
			
			// The fresh record takes the cached id and parentId, so updateFolder gets the identity
			// of the cached row.
			r.id = l.id;
			r.parentId = l.parentId;
			
			cache.updateFolder(r);
		}
	}

	public void sync(int maxLevel) throws Exception {
		Track.it("Sync hierarchy", "Sync");

		addRootEntry();
		onStart(maxLevel);
		syncRecursive("/", 0, maxLevel);
	}

	protected abstract ArrayList<FolderRecord> listChildren(String path) throws Exception;
}
