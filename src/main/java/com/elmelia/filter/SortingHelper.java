package com.elmelia.filter;

import com.elmelia.database.QueryBuilder;

/**
 * Adds the ORDER BY of a sort mode to a query; see SortUtils.applySort.
 */
public class SortingHelper {
	public static void apply(QueryBuilder q, SortMode sort, ColumnValues columns) {
		SortUtils.applySort(q, sort, columns);
	}
}
