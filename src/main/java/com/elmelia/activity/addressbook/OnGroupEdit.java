/*
 * Bus event fired from the Edit entry of the groups context menu.
 */
package com.elmelia.activity.addressbook;

public interface OnGroupEdit {
	void onEdit(Group group);
}
