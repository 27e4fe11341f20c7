package com.elmelia.database;

/**
 * Receives the rows of a query one at a time.
 */
public interface ValueCallback2<T> {

	void accept(T value);

}
