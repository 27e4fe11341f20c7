package com.jalnetor.commons.menu;

import com.jalnetor.commons.toolbar.ToolbarItem;

/**
 * An item of a toolbar's overflow menu.
 */
public class MenuEntry extends ToolbarItem {

	public MenuEntry(int id, CharSequence title) {
		super(id, title);
	}

	public MenuEntry(int id, int iconRes, CharSequence title) {
		super(id, iconRes, title);
	}
}
