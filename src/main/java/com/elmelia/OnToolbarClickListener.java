package com.elmelia;

/**
 * Told the id of the toolbar button or overflow item that was clicked.
 */
public interface OnToolbarClickListener {
	void onToolbarClick(int actionId);
}
