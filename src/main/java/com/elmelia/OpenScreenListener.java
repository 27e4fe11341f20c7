package com.elmelia;

/**
 * Asks the visible screen to open the activity of the given type.
 */
public interface OpenScreenListener {
	void onOpen(Class<?> type);
}
