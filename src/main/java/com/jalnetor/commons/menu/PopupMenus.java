package com.jalnetor.commons.menu;

import android.view.View;

import com.jalnetor.commons.toolbar.ToolbarItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the app's overflow-style popup (toolbar.PopupMenus) for a list of items.
 */
public class PopupMenus {

	public static void show(View anchor, List<? extends ToolbarItem> items, PopupListener listener) {
		com.jalnetor.commons.toolbar.PopupMenus.createOverflowPopup(anchor, new ArrayList<ToolbarItem>(items), listener);
	}
}
