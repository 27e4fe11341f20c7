package com.elmelia;

/**
 * The given messages left the account's shown folder.
 */
public interface OnUidsRemoved {
	void onRemoved(String[] uids);
}
