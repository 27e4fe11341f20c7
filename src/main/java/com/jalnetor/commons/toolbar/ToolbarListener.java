package com.jalnetor.commons.toolbar;

import android.view.View;

/**
 * Told which toolbar item was clicked. shouldIntercept tells whether the toolbar's popups keep
 * the menu key for themselves (their overflow flag).
 */
public interface ToolbarListener extends ToolbarCallback {
	void onItemClicked(int id, View v);

	boolean shouldIntercept();

	@Override
	default void onItemClick(int itemId, View v) {
		onItemClicked(itemId, v);
	}

	@Override
	default boolean isOverflowEnabled() {
		return shouldIntercept();
	}
}
