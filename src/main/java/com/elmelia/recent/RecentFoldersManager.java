/*
 * Keeps each account's recent folders in memory, grouped by email, and mirrors every change to
 * RecentFoldersTable. The constructor loads all rows once. The per-email lists and the table are
 * changed while holding the instance lock, and the change listener is called after the lock is
 * released.
 */
package com.elmelia.recent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.Predicate;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Comparators;
import com.elmelia.FieldGetters;
import com.elmelia.utils.AppUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class RecentFoldersManager {

	private Map<String, List<RecentFolder>> foldersByEmail = AndroidUtils.newHashMap();

	private RecentFoldersTable table = DependencyLocator
			.getInstance3(RecentFoldersTable.class);

	public RecentFoldersManager() {
		loadFromTable();
	}

	private List<RecentFolder> collectAll() {
		List<RecentFolder> r = AndroidUtils.newArrayList();

		for (List<RecentFolder> folders : foldersByEmail.values()) {
			r.addAll(folders);
		}

		AndroidUtils.sortList(r, Comparators.BY_RECENT_D);

		return r;
	}

	/**
	 * Creates and stores an empty list for an unknown email, so even the read methods add an entry
	 * to the map.
	 */
	private List<RecentFolder> getOrCreate(String email) {
		List<RecentFolder> result = foldersByEmail.get(email);
		if (result == null) {
			result = AndroidUtils.newArrayList();
			foldersByEmail.put(email, result);
		}
		return result;
	}

	/**
	 * Matches on path alone, so remove drops the first folder with that path whatever its name;
	 * indexOfFolder below needs both path and name to match.
	 */
	private int indexOfPath(List<RecentFolder> list, final String path) {
		return AndroidUtils.indexWhere(list,
				new Predicate<RecentFolder>() {
					@Override
					public boolean matches(RecentFolder folder) {
						return AndroidUtils.equal(folder.path, path);
					}
				});
	}

	private int indexOfFolder(List<RecentFolder> list, String path, String name) {
		for (int i = 0; i < list.size(); i++) {
			RecentFolder folder = list.get(i);
			if (AndroidUtils.equal(folder.path, path)
					&& AndroidUtils.equal(folder.name, name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Rows arrive ordered by Timestamp DESC, so each email's list starts out newest first.
	 */
	private void loadFromTable() {
		for (RecentFolder folder : table.listByTimestamp()) {
			getOrCreate(folder.email).add(folder);
		}
	}

	public void add(String email, String path, String name) {
		touch(email, path, name);
	}

	public void touch(String email, String path, String name) {
		RecentFolder savedFolder;
		Date savedDate;

		synchronized (this) {
			List<RecentFolder> items = getOrCreate(email);

			int i = indexOfFolder(items, path, name);

			RecentFolder folder;
			if (i == -1) {
				folder = new RecentFolder();
				folder.email = email;
				folder.path = path;
				folder.name = name;
				items.add(0, folder);
			} else {
				// An existing folder is moved to the front rather than duplicated.
				folder = items.remove(i);
				items.add(0, folder);
			}

			folder.timestamp = new Date();

			// The cutoff is set only when there are more than ten folders. With eleven, the tenth
			// folder's timestamp becomes the cutoff, and stored rows for this email that are
			// strictly older than it are deleted.
			Date minimumDate = null;
			if (items.size() > 10) {
				RecentFolder tenth = items.get(9);
				minimumDate = tenth.timestamp;
			}

			AndroidUtils.removeFrom(items, 10);

			savedFolder = folder;
			savedDate = minimumDate;
			// The delete and the save run in one table transaction.
			table.runInTransaction(new Runnable() {

				@Override
				public void run() {
					persist(savedFolder, savedDate);
				}
			});
		}

		AppUtils.getInstance(RecentChangeListener.class).onChanged();
	}

	/**
	 * Deletes the stored rows before emptying the in-memory list, so the rows to delete are still
	 * known.
	 */
	public void clear(String email) {
		synchronized (this) {
			List<RecentFolder> items = getOrCreate(email);
			table.deleteAll(items);
			items.clear();
		}

		AppUtils.getInstance(RecentChangeListener.class).onChanged();
	}

	/**
	 * Merges the lists of all accounts and sorts the result with Comparators.BY_RECENT_D.
	 */
	public List<RecentFolder> getAllFolders() {
		synchronized (this) {
			return collectAll();
		}
	}

	public List<RecentFolder> getRecent(String email) {
		synchronized (this) {
			List<RecentFolder> items = getOrCreate(email);
			return AndroidUtils.copyList(items);
		}
	}

	public RecentFolder getMostRecent(String email) {
		synchronized (this) {
			List<RecentFolder> recent = getOrCreate(email);
			return AndroidUtils.findFirstEqual(recent, email,
					FieldGetters.recentItemValue);
		}
	}

	public void remove(String email, String path) {
		synchronized (this) {
			List<RecentFolder> items = getOrCreate(email);

			int i = indexOfPath(items, path);
			if (i == -1) {
				return;
			}

			RecentFolder folder = items.remove(i);
			table.deleteEntity(folder);
		}

		AppUtils.getInstance(RecentChangeListener.class).onChanged();
	}

	/**
	 * Old rows are deleted before the touched folder is saved.
	 */
	protected void persist(RecentFolder folder, Date minimumDate) {
		if (minimumDate != null) {
			table.deleteOlderThan(folder.email, minimumDate);
		}
		table.save(folder);
	}
}
