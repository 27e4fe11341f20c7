package com.elmelia.database;

/**
 * A named group of table columns.
 */
public interface ColumnSet {
	String[] getColumns();
}
