package com.elmelia;

/**
 * Receives one value, for example the result of an editor or a chooser.
 */
public interface ValueCallback2<T> {
	void onValue(T value);
}
