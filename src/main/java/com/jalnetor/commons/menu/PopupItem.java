package com.jalnetor.commons.menu;

import com.jalnetor.commons.toolbar.ToolbarItem;

/**
 * A row of a popup menu: its menu id, title and optional icon and intent.
 */
public class PopupItem extends ToolbarItem {

	public PopupItem() {
	}

	public PopupItem(int id, CharSequence title) {
		super(id, title);
	}

	public PopupItem(int id, int iconRes, CharSequence title) {
		super(id, iconRes, title);
	}
}
