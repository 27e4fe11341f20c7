/*
 * Mutable holder for one toolbar or menu entry, filled by MenuXmlParser or the constructors and
 * read by the toolbar, adapter and popup code.
 */
package com.jalnetor.commons.toolbar;

import android.content.Intent;

import java.util.List;

public class ToolbarItem {

	public int id;
	public int iconRes;
	public CharSequence title;
	public Intent intent;
	/**
	 * Non-null only for an entry that opens a submenu; OverflowToolbar then shows these in a popup
	 * instead of dispatching a click.
	 */
	public List<ToolbarItem> subItems;
	public int showAsAction;

	public ToolbarItem() {
	}

	public ToolbarItem(int id, CharSequence title) {
		this(id, 0, title);
	}

	public ToolbarItem(int id, int iconRes, CharSequence title) {
		this.id = id;
		this.iconRes = iconRes;
		this.title = title;
	}
}
