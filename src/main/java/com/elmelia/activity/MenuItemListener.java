/*
 * Callback that receives a selected menu item and returns a boolean result.
 */
package com.elmelia.activity;

import android.view.MenuItem;

public interface MenuItemListener {
	boolean onMenuItemSelected(MenuItem item);
}
