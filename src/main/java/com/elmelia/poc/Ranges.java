package com.elmelia.poc;

import com.elmelia.database.QueryBuilder;

/**
 * Id ranges for reading rows page by page.
 */
public enum Ranges {
	/**
	 * Rows whose id comes after fromId, in id order, at most count of them. The next page starts
	 * from the last id of the current one.
	 */
	Between;

	public void apply(QueryBuilder q, String column, int fromId, int count) {
		q.where(column + " > ?", fromId).orderBy(column).limit(count);
	}
}
