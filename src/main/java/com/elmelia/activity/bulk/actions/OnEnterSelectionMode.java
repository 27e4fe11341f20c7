package com.elmelia.activity.bulk.actions;

/**
 * Event: a list entered selection mode.
 */
public interface OnEnterSelectionMode {
	void onEnter();
}
