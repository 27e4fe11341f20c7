package com.elmelia;

/**
 * Receives a Class object; the Class<?> type lets callers pass the class of any type.
 */
public interface ClassCallback {
	void accept(Class<?> clazz);
}
