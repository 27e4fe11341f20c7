package com.jalnetor.commons;

/**
 * Told when the visibility of the window the dialogs sit on changes.
 */
public interface Dialogs {
	void onChanged();
}
