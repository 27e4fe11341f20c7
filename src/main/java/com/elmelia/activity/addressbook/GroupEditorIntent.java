/*
 * Holds a single group name value and has no behaviour of its own.
 */
package com.elmelia.activity.addressbook;

public class GroupEditorIntent {
	public String groupName;
}
