package com.jalnetor.commons.utils;

/**
 * Callback invoked with one string at a time.
 */
public interface StringCallback {
	void onString(String line);
}
