/*
 * Bus event fired from the Delete entry of the groups context menu.
 */
package com.elmelia.activity.addressbook;

public interface OnGroupDelete {
	void onDelete(Group group);
}
