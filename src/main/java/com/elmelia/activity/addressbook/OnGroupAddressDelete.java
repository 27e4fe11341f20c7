/*
 * Bus event a row sends when its remove button asks to drop that address.
 */
package com.elmelia.activity.addressbook;

public interface OnGroupAddressDelete {
	void onDelete(GroupAddress address);
}
