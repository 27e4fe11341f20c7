package com.elmelia;

/**
 * Receives a Class object; the Class<?> type lets callers pass the class of any type.
 */
public interface ClassCallback {
	void accept(Class<?> clazz);

	/**
	 * The memory trace's ping after a collection, for the class to break on.
	 */
	default void onPing(Class<?> clazz) {
		accept(clazz);
	}
}
