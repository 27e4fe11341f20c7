package com.elmelia.models;

import annotations.Persisted;

/**
 * A folder pinned to the drawer: the account email, the folder path, an optional name and the
 * position in the list. id is -1 until saved.
 */
public class Bookmark {
	@Persisted
	public int id = -1;
	public String email;
	public String path;
	public String name;
	public long ordering;

	/**
	 * The name given to the bookmark, or the folder path when it has none.
	 */
	public String getTitle() {
		if (name != null && name.length() > 0) {
			return name;
		}
		return path;
	}

	public String getDisplayName() {
		return BookmarkUtils.getDisplayName(this);
	}
}
