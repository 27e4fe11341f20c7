/*
 * Callback for a changed item at an index and for an action-menu choice on an item.
 */
package com.jalnetor.fast.prototype.nav;

import com.jalnetor.commons.actionbar.ActionMenu;

public interface NavItemListener {
	void onItemChanged( int index, NavItem itemData );

	void onItemAction( ActionMenu type, NavItem item );
}
