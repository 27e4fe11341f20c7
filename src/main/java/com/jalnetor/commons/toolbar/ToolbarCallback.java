package com.jalnetor.commons.toolbar;

import android.view.View;

/**
 * Toolbar buttons report a null view; popup rows pass their row view.
 */
public interface ToolbarCallback {

	/**
	 * When true, releasing MENU in an overflow popup closes it.
	 */
	boolean isOverflowEnabled();

	/**
	 * <p>
	 * Called when an item in the toolbar was clicked.
	 * </p>
	 * <p>
	 * Buttons on the toolbar itself get sent directly to this handler.
	 * </p>
	 * <p>
	 * Buttons inside the overflow get sent to this handler as well.
	 * </p>
	 */
	void onItemClick(int itemId, View v);

}
