package com.jalnetor.commons.menu;

import com.jalnetor.commons.toolbar.ToolbarCallback;

import android.view.View;

/**
 * Told the menu id of the popup row the user picked.
 */
public interface PopupListener extends ToolbarCallback {
	boolean keepOpen();

	@Override
	void onItemClick(int itemId, View itemView);

	@Override
	default boolean isOverflowEnabled() {
		return keepOpen();
	}
}
