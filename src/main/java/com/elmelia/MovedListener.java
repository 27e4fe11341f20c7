package com.elmelia;

/**
 * The given messages were moved out of the shown folder.
 */
public interface MovedListener {
	void onMoved(String[] uids);
}
