package com.jalnetor.commons.toolbar;

import java.util.List;

/**
 * Filling toolbars with items.
 */
public class Toolbars {

	/**
	 * Always-shown items become buttons, the others go to the overflow menu.
	 */
	public static void populate(OverflowToolbar toolbar, List<ToolbarItem> items) {
		PopupMenus.addItemsToToolbar(toolbar, items);
	}
}
