package com.jalnetor.editor;

/**
 * Receives the item the user picked.
 */
public interface ResultCallback<T> {
	void onResult(T result);
}
