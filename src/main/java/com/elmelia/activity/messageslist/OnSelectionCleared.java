package com.elmelia.activity.messageslist;

/**
 * The checked rows of a messages list were all unchecked.
 */
public interface OnSelectionCleared {
	void onCleared();
}
