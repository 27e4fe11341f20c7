/*
 * Bus event carrying an address row and its trimmed text after each edit.
 */
package com.elmelia.activity.addressbook;

public interface OnGroupAddressUpdate {
	void onUpdate(GroupAddress address, String text);
}
