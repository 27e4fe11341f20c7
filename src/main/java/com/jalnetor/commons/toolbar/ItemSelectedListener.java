/*
 * Position-only callback that PopupMenus.createPopup feeds from popup row clicks.
 */
package com.jalnetor.commons.toolbar;

public interface ItemSelectedListener {
	public void onItemSelected(int position);
}
