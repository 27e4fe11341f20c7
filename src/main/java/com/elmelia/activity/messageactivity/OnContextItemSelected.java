/*
 * Callback for a selected menu item, returning a boolean to its caller.
 */
package com.elmelia.activity.messageactivity;

import android.view.MenuItem;

public interface OnContextItemSelected {
	boolean onItem(MenuItem menuItem);
}
