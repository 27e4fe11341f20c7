package com.elmelia.activity.folderslist;

/**
 * Work to run once the user has confirmed it.
 */
public interface OnConfirmed {
	void onConfirmed();
}
