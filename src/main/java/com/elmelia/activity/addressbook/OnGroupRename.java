/*
 * Listener contract that receives a single Group when it is renamed.
 */
package com.elmelia.activity.addressbook;

public interface OnGroupRename {
	void onRename(Group group);
}
