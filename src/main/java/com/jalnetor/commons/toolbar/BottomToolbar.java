package com.jalnetor.commons.toolbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The toolbar at the bottom of a screen: an OverflowToolbar whose background a subclass may
 * supply.
 */
public class BottomToolbar extends OverflowToolbar {
	private final View container;

	public BottomToolbar(Activity activity, int containerResId) {
		super(activity, containerResId);
		container = activity.findViewById(containerResId);
		Drawable background = createBackground();
		if (background != null) {
			container.setBackgroundDrawable(background);
		}
	}

	/**
	 * The toolbar's background; null keeps the theme's.
	 */
	protected Drawable createBackground() {
		return null;
	}

	public View findItem(int itemId) {
		return findItemView(itemId);
	}

	/**
	 * Removes the toolbar's buttons and stops reporting clicks.
	 */
	public void dispose() {
		clear();
		setListener((ToolbarCallback) null);
	}
}
