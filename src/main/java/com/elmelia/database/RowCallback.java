package com.elmelia.database;

/**
 * Receives the rows of a query one at a time.
 */
public interface RowCallback<T> {

	void accept(T value);

}
