package com.jalnetor.fast.prototype.nav;

import com.jalnetor.commons.actionbar.ActionItem;

/**
 * index is the position given together with the item's data.
 */
public interface NavItemListener {
	void onItemChanged( int index, NavItem itemData );

	void onItemAction( ActionItem type, NavItem item );
}
