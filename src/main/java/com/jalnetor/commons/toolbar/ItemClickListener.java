/*
 * Callback taking a list position and its row view, invoked by PopupMenus on row clicks.
 */
package com.jalnetor.commons.toolbar;

import android.view.View;

public interface ItemClickListener {
	public void onItemClick(int position, View view);
}
