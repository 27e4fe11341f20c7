/*
 * Sort choice for one account email and folder path, stored separately for normal and search mode.
 * sortColumn holds one of the SORT_ constants, and isPrimaryMode picks the direction. An id of -1
 * marks a row that SortModeDao has not stored yet.
 */
package com.elmelia.filter;

public class SortMode implements Cloneable {

	/**
	 * Allowed values of sortColumn; SortUtils throws for any other value.
	 */
	public static final int SORT_DATE = 1;
	public static final int SORT_SUBJECT = 2;
	public static final int SORT_FLAGGED = 3;
	public static final int SORT_SEEN = 4;
	public static final int SORT_ATTACHMENT = 5;
	public static final int SORT_FROM = 6;
	public static final int SORT_TO = 7;
	public static final int SORT_SIZE = 8;

	public int id = -1;
	public String email;
	public String path;
	public boolean searchMode;
	/**
	 * In primary mode, text sorts A to Z, flagged and attachment messages come first, unread
	 * messages come first, and size puts the largest first.
	 */
	public int sortColumn;
	// Primary mode sorts dates newest first, secondary mode oldest first
	public boolean isPrimaryMode = true;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

}
