/*
 * Static helpers around bookmarks: addBookmark saves through BookmarkCache so the cache, the table
 * and its listeners see the new bookmark, and getDisplayName builds a label from the title, a
 * special folder id and the account's display name.
 */
package com.elmelia.models;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.SpecialFolderIds;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.utils.AppUtils;

public class BookmarkUtils {

	public static int addBookmark(String email, String path, String name) {
		Bookmark bookmark = new Bookmark();
		bookmark.email = email;
		bookmark.path = path;
		bookmark.name = name;
		DependencyLocator.getInstance3(BookmarkCache.class).save2(bookmark);
		// Still -1 when save2 refused the bookmark as a duplicate.
		return bookmark.id;
	}

	public static String getAccountName(String email) {
		AccountPreferences account = AccountPreferences.forEmail(email);
		return account.getDisplayName();
	}

	/**
	 * Example: title "Inbox", special folder id 3 and a set email give "Inbox (3) (<account
	 * display name>)"; with folder id 0 and a null email only the title remains.
	 */
	public static String getDisplayName(Bookmark bookmark) {
		StringBuilder value = new StringBuilder();

		SpecialFolderIds specialFolderIds = DependencyLocator.getInstance3(SpecialFolderIds.class);

		value.append(bookmark.getTitle());
		int folderId = specialFolderIds.getFolderIdForAccount(bookmark.email, bookmark.path);

		if (folderId != 0) {
			value.append(" (" + folderId + ")");
		}

		if (hasEmail(bookmark)) {
			value.append(" (" + getAccountName(bookmark.email) + ")");
		}

		return value.toString();
	}

	public static int getIconResId(Bookmark bookmark) {
		if (isFolderAvailable(bookmark)) {
			return 0;
		} else {
			return 8;
		}
	}

	public static boolean isFolderAvailable(Bookmark bookmark) {
		return AppUtils.hasEntry(bookmark.email, bookmark.path);
	}

	private static boolean hasEmail(Bookmark bookmark) {
		return bookmark.email != null;
	}
}
