package com.elmelia.models;

import java.util.List;

/**
 * Receives a list of strings in one callback.
 */
public interface StringListListener {
	/**
	 * Implementers override one of these names; each hands on to the next, so a call under any
	 * name reaches the one overridden.
	 */
	default void onStrings(List<String> d) {
		onValues(d);
	}

	default void onValues(List<String> d) {
		onList(d);
	}

	default void onList(List<String> d) {
		onStringList(d);
	}

	default void onStringList(List<String> d) {
	}
}
