package com.elmelia.menus;

/**
 * Event: the operations allowed on an account's messages changed, so menus and swipe actions
 * are built again.
 */
public interface OnAllowedOperationsChanged {
	void onChanged();
}
