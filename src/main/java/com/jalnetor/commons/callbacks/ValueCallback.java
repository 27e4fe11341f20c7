package com.jalnetor.commons.callbacks;

/**
 * Receives a path (or other value) chosen by the user.
 */
public interface ValueCallback<T> {
	void onPath(T value);
}
