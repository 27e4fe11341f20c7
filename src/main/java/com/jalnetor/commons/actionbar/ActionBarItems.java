package com.jalnetor.commons.actionbar;

import com.jalnetor.commons.toolbar.ToolbarItem;

import java.util.ArrayList;
import java.util.List;

public class ActionBarItems {
	/**
	 * The menu's visible items as toolbar entries, in menu order.
	 */
	public static List<ToolbarItem> fromMenu(ActionBarMenu menu) {
		List<ToolbarItem> list = new ArrayList<ToolbarItem>();
		for (ActionMenuItem item : menu.getItems()) {
			if (!item.isVisible()) {
				continue;
			}
			ToolbarItem t = new ToolbarItem(item.getItemId(), item.getIconRes(), item.getTitle());
			t.intent = item.getIntent();
			t.showAsAction = item.getShowAsActionFlags();
			list.add(t);
		}
		return list;
	}
}
