/*
 * Exposes special-folder rows as navigation items carrying the folder path and its pinned state,
 * and records bookmark changes for them. Rows are read from the database once, on first use, and
 * kept in memory under the instance lock. Bookmark changes create a row for an unknown path, save
 * it, and notify OnNavUpdateListener. The instance is created on demand through double-checked
 * locking.
 */
package com.jalnetor.fast.prototype.nav.customization;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.fast.prototype.nav.NavItem;
import com.jalnetor.fast.prototype.nav.OnNavUpdateListener;
import com.elmelia.ContactMapper;
import com.elmelia.database.rows.SpecialFolderRow;

import java.util.List;

public class SpecialFolderCache {

	/**
	 * Volatile so the unsynchronized first check in getInstance sees a fully constructed instance.
	 */
	private static volatile SpecialFolderCache INSTANCE;
	private static Object lock = new Object();

	/**
	 * Null means the rows are not loaded yet; ensureLoaded fills it on first use.
	 */
	private List<SpecialFolderRow> folderRows = null;

	private NavItem toFolderItem(SpecialFolderRow specialFolder) {
		NavItem item = new NavItem();
		item.path = specialFolder.path;
		item.pinned = specialFolder.bookmarked;
		return item;
	}

	private List<NavItem> toFolderItems(List<SpecialFolderRow> folderRows) {
		List<NavItem> folders = AppUtils.newArrayList();
		// A null list yields an empty result instead of failing.
		if (folderRows != null) {
			for (SpecialFolderRow folderRow : folderRows) {
				folders.add(toFolderItem(folderRow));
			}
		}
		return folders;
	}

	private void notifyChanged() {
		AppUtils.getDependency(OnNavUpdateListener.class).onChanged();
	}

	private SpecialFolderRow findRow(String path) {
		return AppUtils.findFirstEqual(folderRows, path, ContactMapper.specialFolderPath);
	}

	/**
	 * Synchronized so concurrent first calls load the rows only once.
	 */
	private synchronized void ensureLoaded() {
		if (folderRows == null) {
			folderRows = SpecialFolderRow.selectAll();
			com.elmelia.utils.AppUtils.logBug2List("init()", folderRows);
		}
	}

	public static final SpecialFolderCache getInstance() {
		if (INSTANCE == null) {
			synchronized (lock) {
				if (INSTANCE == null) {
					INSTANCE = new SpecialFolderCache();
				}
			}
		}
		return INSTANCE;
	}

	public synchronized List<NavItem> getFolders() {
		ensureLoaded();
		return toFolderItems(folderRows);
	}

	/**
	 * ensureLoaded takes the lock on its own before this block takes it again. An unknown path
	 * gets a new row appended to the cache, and the save happens inside the lock while the
	 * notification happens outside it.
	 */
	public void setBookmarked2(String path, boolean bookmarked) {
		ensureLoaded();
		
		synchronized (this) {
			SpecialFolderRow row = findRow(path);
			com.elmelia.utils.AppUtils.reportBugRow("setBookmarked(" + path + ", " + bookmarked + ")", row);

			if (row == null) {
				row = new SpecialFolderRow();
				folderRows.add(row);
			}

			row.path = path;
			row.bookmarked = bookmarked;
			row.save();
		}

		notifyChanged();
	}

}
