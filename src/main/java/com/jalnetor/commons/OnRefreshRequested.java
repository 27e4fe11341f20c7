package com.jalnetor.commons;

/**
 * Fired when a screen should redraw its content.
 */
public interface OnRefreshRequested {
	void onRefresh();
}
