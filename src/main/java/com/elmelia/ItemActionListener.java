/*
 * Callback for an action on a list item, given its view, item and position.
 */
package com.elmelia;

import android.view.View;

public interface ItemActionListener {
	void onItemAction(View view, Object item, int position);
}
