package com.elmelia.models;

import java.util.List;

/**
 * Receives a list of strings in one callback.
 */
public interface StringListListener {
	void onValues(List<String> d);

	default void onStrings(List<String> d) {
		onValues(d);
	}
}
