package com.jalnetor.commons.menus;

/**
 * A popup menu row (see menu.PopupItem).
 */
public class PopupItem extends com.jalnetor.commons.menu.PopupItem {

	public PopupItem() {
	}

	public PopupItem(int id, CharSequence title) {
		super(id, title);
	}

	public PopupItem(int id, int iconRes, CharSequence title) {
		super(id, iconRes, title);
	}
}
