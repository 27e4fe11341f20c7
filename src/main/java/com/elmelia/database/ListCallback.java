package com.elmelia.database;

import java.util.List;

/**
 * Receives the rows of a query a batch at a time.
 */
public interface ListCallback<T> {

	void accept(List<T> list) throws Exception;

}
